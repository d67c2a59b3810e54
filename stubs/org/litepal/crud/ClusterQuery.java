package org.litepal.crud;

import java.util.List;

/**
 * Stand-in for LitePal's query chain, which no registry serves: collects the columns, conditions,
 * order, limit and offset of one query, and {@link #find(Class)} runs it through DataSupport with the
 * condition values bound as parameters.
 */
public class ClusterQuery {

	/**
	 * Never set, so find always passes null columns: this stub has no select(), unlike LitePal's
	 * ClusterQuery.
	 */
	String[] mColumns;
	String[] mConditions;
	String mOrderBy;
	int mLimit = -1;
	int mOffset = -1;

	ClusterQuery() {
	}

	/** A clause with ? placeholders followed by their values. */
	public ClusterQuery where(String... conditions) {
		mConditions = conditions;
		return this;
	}

	/** An ORDER BY expression, e.g. "id desc". */
	public ClusterQuery order(String column) {
		mOrderBy = column;
		return this;
	}

	public ClusterQuery limit(int value) {
		mLimit = value;
		return this;
	}

	public ClusterQuery offset(int value) {
		mOffset = value;
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, mColumns, mConditions, mOrderBy, mLimit, mOffset);
	}
}
