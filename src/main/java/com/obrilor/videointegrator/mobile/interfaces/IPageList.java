package com.obrilor.videointegrator.mobile.interfaces;

/**
 * 分页列表数据的标记接口
 */
public interface IPageList {
}
