/*
 * Lets location helpers launch an activity for a result and get a Context.
 */
package com.velvora.android.tools.location;

import android.content.Context;
import android.content.Intent;

/**
 * 辅助获取地理位置
 */
public interface LocationActivitySupport {

    void startActivityForResult(Intent intent);

    public Context getContext();
}
