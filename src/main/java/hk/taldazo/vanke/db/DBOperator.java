/*
 * Builds a String from a T value, in a form implementers choose.
 */
package hk.taldazo.vanke.db;

public interface DBOperator<T> {
	public String gen(T t);
}
