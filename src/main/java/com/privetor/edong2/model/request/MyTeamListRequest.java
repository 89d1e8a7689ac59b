package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: MyTeamListRequest
 */
public class MyTeamListRequest extends BaseRequest {
}
