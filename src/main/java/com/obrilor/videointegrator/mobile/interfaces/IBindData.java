package com.obrilor.videointegrator.mobile.interfaces;

/**
 * 网络请求结果回调, what 为请求的标记(tag), obj 为解析后的数据(失败时为 null)
 */
public interface IBindData {
	public void bindData(int what, Object obj);
}
