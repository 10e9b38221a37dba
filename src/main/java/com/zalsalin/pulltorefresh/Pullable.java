package com.zalsalin.pulltorefresh;

/**
 * 可下拉刷新的控件实现Pullable.
 * 
 */
public interface Pullable {
		//判断是否可以向下拉
	    public boolean canPullDown();

	    //判断是否可以向上拉
	    public boolean  canPullUp();

}
