package com.elvidor.hfhp.view.recyclerView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag and drop for a RecyclerView's rows, started by the caller (ItemTouchHelper.startDrag, no
 * long-press drag of its own): rows move in four directions in a grid, up and down in a list, and
 * the adapter is told of each move. When a dragged row is let go, the drag listener hears of it.
 */
public class MyItemTouchCallback extends ItemTouchHelper.Callback {

	/** What the adapter does when a row is moved or swiped away. */
	public interface ItemTouchAdapter {
		void onMove(int fromPosition, int toPosition);

		void onSwiped(int position);
	}

	/** Hears that a drag has ended. */
	public interface OnDragListener {
		void onFinishDrag();
	}

	private final ItemTouchAdapter itemTouchAdapter;
	private OnDragListener onDragListener;

	public MyItemTouchCallback(ItemTouchAdapter itemTouchAdapter) {
		this.itemTouchAdapter = itemTouchAdapter;
	}

	public MyItemTouchCallback setOnDragListener(OnDragListener onDragListener) {
		this.onDragListener = onDragListener;
		return this;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags;
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		} else {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		}
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		itemTouchAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		itemTouchAdapter.onSwiped(viewHolder.getAdapterPosition());
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		if (onDragListener != null) {
			onDragListener.onFinishDrag();
		}
	}
}
