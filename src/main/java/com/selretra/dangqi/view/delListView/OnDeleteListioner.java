/*
 * Contract a delete-capable list uses to ask whether a row may be deleted and to hand over what is
 * deleted.
 */
package com.selretra.dangqi.view.delListView;

/**
 * Delete callbacks of the newer lists: isCandelete is asked per position before a row opens its
 * delete button; onDelete gets the row's data object from the adapter.
 */
public interface OnDeleteListioner {
	public boolean isCandelete(int position);
	public void onDelete(Object obj);
}
