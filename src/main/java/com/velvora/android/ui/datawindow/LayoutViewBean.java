/*
 * Pairs an arbitrary layout object with a required flag; both can be read and replaced after
 * construction.
 */
package com.velvora.android.ui.datawindow;

import java.io.Serializable;

/**
 * Serialization succeeds only if the object held in layoutView is itself serializable, because the
 * field is typed as Object.
 */
public class LayoutViewBean implements Serializable{
	  private Object layoutView;
      private boolean required;

      public LayoutViewBean(Object layoutView,boolean required){
            this.layoutView = layoutView;
            this.required = required;
      }
            
      public Object getLayoutView(){
    	     return layoutView;
       }
          
       public void setLayoutView(Object layoutView){
    	    this.layoutView = layoutView; 
       }
            
       public boolean getRequired(){
             return required;
       }
            
       public void setRequied(boolean required){
             this.required = required; 
       }
}
