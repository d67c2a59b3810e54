/*
 * Reply holder extending BaseRes with one int state, which reads 0 until set.
 */
package com.selretra.dangqi.parameter;

/**
 * Reply of /board/addBoardZan.do: state 1 when the like was counted.
 */
public class AddBoardZanRes extends BaseRes {

	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
