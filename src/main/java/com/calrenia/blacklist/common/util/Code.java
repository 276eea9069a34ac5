/*
 * Captcha generator. createBitmap picks four characters, stores them as the current code and draws
 * them on a 100×40 bitmap with varied colours and three random lines. getCode returns the text
 * last drawn, so it is meaningful only after createBitmap.
 */
package com.calrenia.blacklist.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 登录验证码：随机4位字母或数字，画成图片
 */
public class Code {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 100, HEIGHT = 40, LENGTH = 4;

	private static Code instance;

	private final Random random = new Random();
	private String code;

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	/**
	 * 生成新的验证码并画到图片上
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(28);
		for (int i = 0; i < LENGTH; i++) {
			// Colour channels below 150 keep the text darker than the light gray background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Glyph i starts at x = 10 + 22i, so the four sit at 10, 32, 54 and 76 within the
			// 100-pixel width; the baseline 30 shifts by -3 to +2.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 22, 30 + random.nextInt(6) - 3, paint);
		}
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次画出的验证码
	 */
	public String getCode() {
		return code;
	}
}
