/*
 * Abstract XML counterpart of the JSON convertor. Requests are written with XmlSerializer as a
 * Service element carrying a deviceType attribute, an optional sessionKey attribute and an
 * optional RequestParams child. Responses are parsed with DOM: the root's returnCode attribute and
 * its ResponseParams child are read. Subclasses build the business payload in both directions
 * through initNodeFromBusinessRequest and createResponseBusinessModel, and can read nodes with
 * getChildNode and getChildText. Both public conversion methods log any exception and return null
 * instead of throwing.
 */
package com.velvora.android.imp;

import android.util.Log;
import android.util.Xml;

import com.velvora.android.DataConvertor;
import com.velvora.android.model.BaseRequest;
import com.velvora.android.model.BaseResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * 默认的XML转换器，将Model对象转化为{deviceType,sessionKey,{xxx:RequestParams}},或将返回字符串转换 为BaseResponse类
 */
public abstract class DefaultXMLDataConvertor implements DataConvertor {
	
	/**
	 * UTF-8 is used to turn the response string into bytes for parsing, and as the serializer's
	 * output encoding and XML declaration.
	 */
	private static final String CODE_TYPE = "UTF-8";

	/**
	 * 将返回的XML字符串解析为BaseResponse（returnCode属性 + ResponseParams节点）
	 */
	@Override
	public BaseResponse convertResultToResponse(String  responseString) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(
					responseString.getBytes(CODE_TYPE));
			Element root = parseXML(bais);
			BaseResponse response = new BaseResponse();
			// DOM getAttribute returns an empty string, not null, when the root has no returnCode
			// attribute.
			response.setReturnCode(root.getAttribute("returnCode"));
			// Only a direct child of the root is searched. Without a ResponseParams child,
			// createResponseBusinessModel is never called and the response holds just the return
			// code.
			Node topBusinessNode = this.getChildNode(root, "ResponseParams");
			if (topBusinessNode != null) {
				Object businessResponseObject = createResponseBusinessModel(topBusinessNode);
				response.setBusinessResponseObject(businessResponseObject);
			}
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", e.toString());
			return null;
		}
	}

	/**
	 * 根据返回的XML节点，实现该节点所对应的BaseResponse模型类
	 * @param node 服务端返回节点
	 * @return 返回数据的ResponseParams下的相关内容，如果没有则返回null
	 * @throws Exception 出错时触发异常
	 */
	protected abstract Object createResponseBusinessModel(Node node) throws Exception;

	
	/**
	 * 转化为Service节点（deviceType、sessionKey属性及RequestParams子节点）的XML结构
	 */
	@Override
	public String convertToRequestString(BaseRequest requestObject) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			generateXML(requestObject, outputStream);
			return outputStream.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", e.toString());
			return null;
		}
	}

	/**
	 * Parses the whole stream into a DOM and returns the document element. A malformed document
	 * throws, and convertResultToResponse then returns null.
	 */
	private Element parseXML(InputStream inStream) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明及实体展开，防止外部实体注入
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		// If the parser rejects the feature above, the exception is ignored and parsing goes on
		// with only entity expansion turned off.
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(inStream);
		return dom.getDocumentElement();
	}
	
	/**
	 * XmlSerializer only accepts attributes immediately after startTag. Both attributes are
	 * therefore written before the RequestParams child is opened.
	 */
	private void generateXML(BaseRequest requestObject,
			OutputStream outputStream) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(outputStream, CODE_TYPE);
		// The output is a standalone UTF-8 document shaped as Service deviceType="..."
		// sessionKey="..." wrapping RequestParams.
		serializer.startDocument(CODE_TYPE, Boolean.TRUE);
		serializer.startTag(null, "Service");
		serializer.attribute(null, "deviceType",
				requestObject.getDeviceType());
		if (requestObject.getSessionKey() != null
				&& requestObject.getSessionKey().length() > 0) {
			serializer.attribute(null, "sessionKey", requestObject
					.getSessionKey());
		}
		// RequestParams is left out entirely when there is no business object, so
		// initNodeFromBusinessRequest never receives null.
		if (requestObject.getBusinessRequestObject() != null) {
			serializer.startTag(null, "RequestParams");
			initNodeFromBusinessRequest(requestObject
					.getBusinessRequestObject(), serializer);
			serializer.endTag(null, "RequestParams");
		}
		serializer.endTag(null, "Service");
		serializer.endDocument();
	}

	/**
	 * 根据请求对象，将对象信息填充到服务器序列化对象
	 * @param businessRequestObject 业务请求对象
	 * @param serializer 服务序列化对象
	 * @throws Exception 出错时触发异常
	 */
	protected abstract void initNodeFromBusinessRequest(Object businessRequestObject,XmlSerializer serializer) throws Exception;

	/**
	 * 获取节点中的子节点内容
	 * @param node 节点对象
	 * @param nodeName 子节点名称
	 * @return 子节点内容
	 */
	protected String getChildText(Node node,String nodeName){
		Node snode = getChildNode(node,nodeName);
		if(snode == null){
			return null;
		}else if(snode.getFirstChild() == null){
			// An empty element has no first child: its text is empty.
			return "";
		}else{
			// Returns only the first child's value.
			return snode.getFirstChild().getNodeValue();
		}
	}
	
	/**
	 * 获取节点的子节点
	 * @param node 节点对象
	 * @param nodeName 子节点名称
	 * @return 子节点对象
	 */
	protected Node getChildNode(Node node, String nodeName) {
		// Searches direct children only, not deeper descendants, and returns the first one whose
		// name matches exactly. It returns null when none match.
		NodeList nodelist = node.getChildNodes();
		if(nodelist == null){
			return null;
		}
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node curNode = nodelist.item(i);
			if(nodeName.equals(curNode.getNodeName())) {
				return curNode;
			}
		}
		return null;
	}
}
