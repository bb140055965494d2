/*
 * Sends a report as a GET request through the shared HttpAgent and keeps no result.
 */
package com.obrilor.videointegrator.mobile.http;

public class ReportModule {

	private HttpAgent httpAgent;
	
	public ReportModule(HttpAgent httpAgent){
		this.httpAgent = httpAgent;
	}
	



	public void reportedMessage(String url){
		httpAgent.requestNetDataByGet(null, url, "sessionId", 0, 0);
	}
}
