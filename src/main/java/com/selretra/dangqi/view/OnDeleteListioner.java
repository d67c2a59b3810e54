/*
 * Position-based delete callbacks: permission check, deletion, and a back notification.
 */
package com.selretra.dangqi.view;

public interface OnDeleteListioner {
	public boolean isCandelete(int position);
	public void onDelete(int position);
	public void onBack();
}
