/*
 * Wraps a list of CityVO as a BaseResponse; areas is null until set, and the final accessors
 * cannot be overridden by subclasses.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.CityVO;

import java.util.List;

public class AreaResponse extends BaseResponse {
	private List<CityVO> areas = null;

	public final List<CityVO> getAreas() {
		return areas;
	}

	public final void setAreas(List<CityVO> areas) {
		this.areas = areas;
	}
}
