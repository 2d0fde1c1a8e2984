/*
 * Pairs a MessageDigest with a Glide StateVerifier so the digest can live in a FactoryPools pool,
 * which reads the verifier through getVerifier.
 */
package app.internal.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import java.security.MessageDigest;

public final class DigestPoolable implements FactoryPools.Poolable {
	@NonNull
	public final StateVerifier verifier = StateVerifier.newInstance();
	@NonNull public final MessageDigest digest;
public DigestPoolable(@NonNull final MessageDigest messageDigest) {digest = messageDigest;}
@NonNull
@Override public StateVerifier getVerifier() {return verifier;}
}
