/*
 * Two callbacks for moving an item between positions and marking one position hidden.
 */
package com.quasanix.view;

/**
 * 拖拽视图操作Adapter需继承本接口 用于实现拖拽视图数据的交互操作
 */

public interface DragGridBaseAdapter {
	public void reorderItems(int originalPosition, int newPosition);

	public void setHideItem(int hidePosition);
}
