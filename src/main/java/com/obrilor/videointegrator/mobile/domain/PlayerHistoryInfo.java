/*
 * Adds a private start-play timestamp string to the inherited player media record.
 */
package com.obrilor.videointegrator.mobile.domain;

/**
 * 历史记录中的单个数据类。
 * 
 */
public class PlayerHistoryInfo extends PlayerMediaInfo{

	private String startPlayTimestamp; 
	
}
