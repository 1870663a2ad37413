/*
 * Supplies the built-in faces from a fixed table of token text and drawable resource ID.
 * InitPreDefinedFaceList stores the context in a static field and creates one face per table row,
 * in table order. FaceManager puts these faces first in its list. A face's match text is the token
 * itself, and its image is read from app resources on each request.
 */
package com.calnoto.utv.face;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calnoto.utv.R;

import java.util.LinkedList;
import java.util.List;

public class PreDefinedFace implements Face {
	/**
	 * Shared by all instances and set by the latest InitPreDefinedFaceList call.
	 */
	private static Context context = null;
	private String faceName;
	private int faceDrawableID;
	/**
	 * Each row is {token, resource ID}. Every token is non-empty bracketed text with no "]"
	 * inside, the same shape that strToImage in AutoSpanEditText matches.
	 */
	public static Object[][] preDefinedData = {
		{"[good]", R.drawable.good},
		{"[ok]", R.drawable.ok},
		{"[傲慢]", R.drawable.aoman},
		{"[爱你]", R.drawable.aini2},
		{"[晕]", R.drawable.yun},
		{"[泪]", R.drawable.lei},
		{"[馋嘴]", R.drawable.chanzui},
		{"[抓狂]", R.drawable.zhuakuang},
		{"[哼]", R.drawable.heng},
		{"[可爱]", R.drawable.keai},
		{"[怒]", R.drawable.nu},
		{"[困]", R.drawable.kun},
		{"[害羞]", R.drawable.haixiu},
		{"[睡觉]", R.drawable.shuijiao},
		{"[钱]", R.drawable.qian},
		{"[偷笑]", R.drawable.touxiao},
		{"[高兴]", R.drawable.gaoxing},
		{"[酷]", R.drawable.ku},
		{"[衰]", R.drawable.shuai},
		{"[闭嘴]", R.drawable.bizui},
		{"[鄙视]", R.drawable.bishi},
		{"[挖鼻屎]", R.drawable.wabishi},
		{"[来来]", R.drawable.lailai},
		{"[嘻嘻]", R.drawable.xixi},
		{"[花心]", R.drawable.huaxin},
		{"[鼓掌]", R.drawable.guzhang},
		{"[失望]", R.drawable.shiwang},
		{"[思考]", R.drawable.sikao},
		{"[生病]", R.drawable.shengbing},
		{"[亲亲]", R.drawable.qinqin},
		{"[嘘]", R.drawable.xu},
		{"[可怜]", R.drawable.kelian},
		{"[打哈欠]", R.drawable.dahaqian},
		{"[顶]", R.drawable.ding},
		{"[疑问]", R.drawable.yiwen},
		{"[鬼脸]", R.drawable.guilian},
		{"[握手]", R.drawable.woshou},
		{"[耶]", R.drawable.ye},
		{"[弱]", R.drawable.ruo},
		{"[不要]", R.drawable.buyao},
		{"[赞]", R.drawable.zan},
		{"[蛋糕]", R.drawable.dangao},
		{"[心]", R.drawable.xin},
		{"[伤心]", R.drawable.shangxin},
		{"[大笑]", R.drawable.daxiao},
		{"[哈哈]", R.drawable.haha},
		{"[汗]", R.drawable.han},
		{"[呵呵]", R.drawable.hehe},
		{"[惊讶]", R.drawable.jingya},
		{"[泪流满面]", R.drawable.leiliumanmian},
		{"[吐]", R.drawable.tu},
		{"[威武]", R.drawable.weiwu},
		{"[委屈]", R.drawable.weiqu},
		{"[疑惑]", R.drawable.yihuo},
		{"[咒骂]", R.drawable.zhouma}
	};

	public static List<PreDefinedFace> InitPreDefinedFaceList(Context context) {
		PreDefinedFace.context = context;
		List<PreDefinedFace> preDefinedFaceList = new LinkedList<PreDefinedFace>();

		for (Object[] tem : preDefinedData) {
			// Element 0 of each row must be a String and element 1 an Integer, or the cast throws.
			// The Integer is unboxed into the int parameter.
			preDefinedFaceList.add(new PreDefinedFace((String) tem[0], (Integer) tem[1]));
		}
		return preDefinedFaceList;
	}

	public PreDefinedFace(String faceName, int faceDrawableID) {
		this.faceName = faceName;
		this.faceDrawableID = faceDrawableID;
	}

	@Override
	public FaceType getFaceType() {
		return FaceType.PreDefinedFace;
	}

	@Override
	public String getFaceName() {
		return faceName;
	}

	@Override
	public Drawable getFaceDrawable() {
		// Without a prior InitPreDefinedFaceList call, context is still null here.
		return context.getResources().getDrawable(faceDrawableID);
	}
}
