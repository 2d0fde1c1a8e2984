/*
 * Supplies a Glide factory pool with new SHA-256 digests, each wrapped in a DigestPoolable so the
 * pool can track its state.
 */
package app.internal.support;

import com.bumptech.glide.util.pool.FactoryPools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestFactory implements FactoryPools.Factory {
@Override
public Object create() {
	try {
		return new DigestPoolable(MessageDigest.getInstance("SHA-256"));
	} catch (NoSuchAlgorithmException exception) {
		// Turns a missing SHA-256 provider into an unchecked failure, because Factory.create
		// cannot declare checked exceptions.
		throw new RuntimeException(exception);
	}
}
}
