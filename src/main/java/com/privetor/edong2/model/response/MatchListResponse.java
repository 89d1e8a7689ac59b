/*
 * Wraps a list of MatchVO as a BaseResponse; games stays null until setGames stores the list it is
 * given.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.MatchVO;

import java.util.List;

public class MatchListResponse extends BaseResponse {
	
	private List<MatchVO> games = null;

	public List<MatchVO> getGames() {
		return games;
	}

	public void setGames(List<MatchVO> list) {
		games = list;
	}
}
