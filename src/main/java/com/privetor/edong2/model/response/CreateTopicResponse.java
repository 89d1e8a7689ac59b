/*
 * Carries one DongTaiBasicVO as a BaseResponse; basic stays null until set, and the final
 * accessors cannot be overridden.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.DongTaiBasicVO;

public class CreateTopicResponse extends BaseResponse {
	
	private DongTaiBasicVO basic = null;

	public final DongTaiBasicVO getBasic() {
		return basic;
	}

	public final void setBasic(DongTaiBasicVO basic) {
		this.basic = basic;
	}
}
