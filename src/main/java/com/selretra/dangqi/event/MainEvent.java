/*
 * Carries the outcome of a request as an event object: a numeric code, a string tag, error text, a
 * JSON string, and optionally the JSON and object of the request it belongs to.
 */
package com.selretra.dangqi.event;

/**
 * Event 消息事件
 *
 */
public class MainEvent {

	/**
	 * With the no-argument constructor, code starts at 0 and what at an empty string.
	 */
	private int code = 0;
	private String what= "";
	private String error;
	private String json;
    private String reqJson; //当前请示的json参数
    private Object reqObj; //请示对象
    
    public MainEvent(){
    	
    }
    
    /**
     * Leaves reqJson and reqObj null, for events that carry no copy of the request.
     */
    public MainEvent(int code,String what,String error,String json){
    	this.code = code;
    	this.what = what;
    	this.error = error;
    	this.json = json;
    }
    
    public MainEvent(int code,String what,String error,String json,String reqJson,Object reqObj){
    	this.code = code;
    	this.what = what;
    	this.error = error;
    	this.json = json;
    	this.reqJson = reqJson;
    	this.reqObj = reqObj;
    }

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getWhat() {
		return what;
	}

	public void setWhat(String what) {
		this.what = what;
	}

	public String getReqJson() {
		return reqJson;
	}

	public void setReqJson(String reqJson) {
		this.reqJson = reqJson;
	}

	public Object getReqObj() {
		return reqObj;
	}

	public void setReqObj(Object reqObj) {
		this.reqObj = reqObj;
	}
    
}
