/*
 * Single-method callback that receives a vertical position, a bottom bound and an index string.
 */
package cn.drarivio.yiqixue.widget;

/**
 * 侧边栏过滤器
 *
 */
public interface IIndexBarFilter {
	public void filterList(float y,int bottom,String indexer);
}
