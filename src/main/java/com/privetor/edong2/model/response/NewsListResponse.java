/*
 * Carries a list of DongTaiVO under the name news as a BaseResponse; the list stays null until
 * set.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.DongTaiVO;

import java.util.List;

public class NewsListResponse extends BaseResponse {
	List<DongTaiVO> news = null;

	public List<DongTaiVO> getNews() {
		return news;
	}

	public void setNews(List<DongTaiVO> news) {
		this.news = news;
	}
}
