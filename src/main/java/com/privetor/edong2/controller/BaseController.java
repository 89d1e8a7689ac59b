package com.privetor.edong2.controller;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.webservice.JsonUtil;

/**
 * <content> Represents an Base Controller to be extended by any <br>
 * Controller class.
 * 
 */
public class BaseController {

    protected <T> BaseResponse transResponse(String json, Class<T> cls) {
    	return (BaseResponse) JsonUtil.jsonObjToJava(json, cls);
    }
    
}
