/*
 * Response wrapper for a comment list: status code, count and CommentModel entries.
 */
package com.fenrinor.doubao.model;

import java.util.List;

public class CommentAckModel {
	public int mError;
	public int mCount;
	//mError=0正确返回
	//mError=1菜谱id为空
	//mError=2该菜谱下没有评论
	public List<CommentModel> list;
}
