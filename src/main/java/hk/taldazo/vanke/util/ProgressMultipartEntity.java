/*
 * A subclass that only passes the listener to the IM library's class, giving this package its own
 * name for it.
 */
package hk.taldazo.vanke.util;

/** 与 IM 库的同一个类，见 com.lormelix.util.ProgressMultipartEntity */
public class ProgressMultipartEntity extends com.lormelix.util.ProgressMultipartEntity {

	public ProgressMultipartEntity(MEProgressListener listener) {
		super(listener);
	}
}
