/*
 * Passes a value through the added Transformer2 filters in insertion order, each receiving the
 * previous output, and returns the last result; a null result ends the pass early and is returned
 * as null. Iteration works on a copy-on-write list, so adding or removing filters mid-pass does
 * not disturb that pass.
 */
package com.fenrano.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class FilterChain<T> {
  private List<Transformer2<T>> filters = new CopyOnWriteArrayList();

  public FilterChain() {
  }

  /**
   * 添加filter，如果已经添加，忽略
   */
  public void addFilter(Transformer2<T> filter) {
    // The contains check keeps each filter once, at the position of its first add.
    if (!filters.contains(filter)) {
      filters.add(filter);
    }
  }

  /**
   * 删除指定 filter
   */
  public void removeFilter(Transformer2<T> filter) {
    if (filters.contains(filter)) {
      filters.remove(filter);
    }
  }

  /**
   * 按顺序完成过滤链
   */
  public T applyFilters(T location) {
    T result = location;
    for (Transformer2<T> filter : filters) {
      // 中途过滤叉掉则中止处理
      if (result == null) {
        break;
      }
      result = filter.transform(result);
    }
    return result;
  }
}
