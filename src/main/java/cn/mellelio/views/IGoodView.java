/*
 * Constant-only interface: default text, size, color, duration, Y offsets 0 to 60, alpha 1 to 0.
 */
package cn.mellelio.views;

public interface IGoodView {

	/**
	 * 显示文字
	 */
	 String TEXT="";

	/**
	 * 显示字号
	 */
	 int TEXT_SIZE = 18;
	/**
	 * 显示字体颜色
	 */
	int TEXT_COLOR = 0xffff0000;
	/**
	 * 持续时间
	 */
	int DURATION = 800;

	int FROM_Y_DELTA = 0;

	int TO_Y_DELTA = 60;

	float FROM_ALPHA = 1.0f;

	float TO_ALPHA = 0.0f;

	int DISTANCE = 60;
}
