/*
 * Packs several unrelated roles into one object, where the type field and the object payload pick
 * the behavior. The roles are reading and skipping bytes from an InputStream, listing request
 * managers under a Glide fragment, and handing out a stored Animation. It also builds Guava split
 * iterators from a pattern, formats slider labels as times, and wires a datatransport component
 * from a Context. Methods share only those two fields and no method here changes them, so the
 * payload must already match the role a caller uses.
 */
package app.internal.support;

import android.content.Context;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;
import com.bumptech.glide.manager.RequestManagerFragment;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.google.android.datatransport.runtime.ExecutionModule_ExecutorFactory;
import com.google.android.datatransport.runtime.TransportRuntime_Factory;
import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;
import com.google.android.material.slider.LabelFormatter;
import com.google.common.base.Splitter;
import com.elvario.filepicker.customClasses.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

import javax.inject.Provider;

import transport.TransportComponent;

import reader.ByteStreamReader;

import splitter.PatternHolder;
import splitter.PatternSpec;
import splitter.SplitStrategy;
import splitter.SplittingIterator;
import splitter.SplitIteratorBase;

import animation.AnimationProvider;

public final class TypedHolder implements ByteStreamReader, RequestManagerTreeNode, AnimationProvider, SplitStrategy, LabelFormatter {
	// selects which of the implemented roles this instance serves
	public int type;
	/**
	 * Holds whatever the current role needs: an InputStream, a Context, an Animation, a fragment,
	 * a Matcher or a PatternSpec. Each method casts it to the type its role expects, so a mismatch
	 * fails with ClassCastException.
	 */
	public Object object;
/**
 * Role 5 starts with object null until it is assigned.
 */
public TypedHolder() {type = 5;}
/**
 * The int argument is ignored, so this behaves exactly like the no-argument constructor.
 */
public TypedHolder(int unused) {this();}
public TypedHolder(Object objectIn, int typeIn) {
	type = typeIn;
	object = objectIn;
}
/**
 * Wraps a regex matcher as role 6; the Guava check rejects a null matcher with
 * NullPointerException. createSplitIterator builds one of these for pattern splitting.
 */
public TypedHolder(Matcher matcher) {
	type = 6;
	object = com.google.common.base.Preconditions.checkNotNull(matcher);
}
@Override
public int readUInt16() throws IOException {return readUInt8() << 8 | readUInt8();}
@Override
public int read(byte[] buffer, final int byteCount) throws IOException {
	int toRead = byteCount;
	int read = 0;
	int offset = 0;
	while (offset < toRead && (read = ((InputStream) object).read(buffer, offset, toRead - offset)) != -1) offset += read;
	// Throws only when nothing was read and the stream reported end. With byteCount 0 the loop
	// never runs, read stays 0 and 0 is returned.
	if (offset == 0 && read == -1) throw new DefaultImageHeaderParser$Reader$EndOfFileException();
	return offset;
}
@Override
public SplittingIterator iterator(final Splitter splitter, final CharSequence input) {
	return switch (type) {
		case 7 -> (SplittingIterator) createSplitIterator(splitter, input);
		case 8 -> (SplittingIterator) createSplitIterator(splitter, input);
		default -> (SplittingIterator) createSplitIterator(splitter, input);
	};
}
@Override
public short readUInt8() throws IOException {
	// Returns one unsigned byte, 0 to 255, as a short; end of stream throws instead of returning
	// -1.
	int currentByte = ((InputStream) object).read();
	if (currentByte == -1) throw new DefaultImageHeaderParser$Reader$EndOfFileException();
	return (short) currentByte;
}
@Override
public Animation createAnimation(Context context) {return (Animation) object;}
/**
 * Wires the component's providers from the stored Context. Order matters because each factory
 * takes providers built on earlier lines: eventStore needs schemaManager and packageName, and the
 * scheduler, uploader and work initializer need eventStore and workScheduler.
 */
public TransportComponent build() {
	// Throws IllegalStateException when no Context is stored.
	Preconditions.checkBuilderRequirement((Context) object, Context.class);
	Context context = (Context) object;
	TransportComponent component = new TransportComponent();
	// DoubleCheck caches the first created value, so the executor, backend registry, package name,
	// event store and runtime are shared per component. The other factories are stored unwrapped.
	component.executor = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
	// A single context provider is stored on the component and reused by every later factory that
	// needs the Context.
	CreationContextFactory_Factory creationContextFactory = CreationContextFactory_Factory.create(component.context = InstanceFactory.create(context),
			TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());
	component.metadataBackendRegistry = DoubleCheck.provider(MetadataBackendRegistry_Factory.create(component.context, creationContextFactory));
	component.schemaManager = SchemaManager_Factory.create(component.context, EventStoreModule_DbNameFactory.create(),
			EventStoreModule_SchemaVersionFactory.create());
	component.packageName = DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(component.context));
	component.eventStore = DoubleCheck.provider(SQLiteEventStore_Factory.create(TimeModule_EventClockFactory.create(),
			TimeModule_UptimeClockFactory.create(), EventStoreModule_StoreConfigFactory.create(), component.schemaManager, component.packageName));
	SchedulingConfigModule_ConfigFactory configFactory = SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
	// workScheduler is kept on the component and also passed on to the default scheduler.
	SchedulingModule_WorkSchedulerFactory workSchedulerFactory = component.workScheduler = SchedulingModule_WorkSchedulerFactory.create(component.context,
			component.eventStore, configFactory, TimeModule_UptimeClockFactory.create());
	component.defaultScheduler = DefaultScheduler_Factory.create(component.executor, component.metadataBackendRegistry, workSchedulerFactory,
			component.eventStore, component.eventStore);
	component.uploader = Uploader_Factory.create(component.context, component.metadataBackendRegistry, component.eventStore, component.workScheduler,
			component.executor, component.eventStore, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), component.eventStore);
	component.workInitializer = WorkInitializer_Factory.create(component.executor, component.eventStore, component.workScheduler, component.eventStore);
	component.transportRuntime = DoubleCheck.provider(TransportRuntime_Factory.create(TimeModule_EventClockFactory.create(),
			TimeModule_UptimeClockFactory.create(), (Provider) component.defaultScheduler, component.uploader, component.workInitializer));
	return component;
}
/**
 * Types 7 and 8 build an iterator that uses this holder as its strategy, passing 0 or 1 as the
 * last argument. Any other type matches the stored PatternSpec's pattern against the input and
 * hands the iterator a new role-6 holder wrapping that matcher.
 */
public SplitIteratorBase createSplitIterator(Splitter splitter, CharSequence input) {
	return switch (type) {
		case 7 -> new SplittingIterator(this, splitter, input, 0);
		case 8 -> new SplittingIterator(this, splitter, input, 1);
		default -> {
			TypedHolder reader = new TypedHolder(((PatternHolder) (PatternSpec) object).pattern.matcher(input));
			yield new SplittingIterator(splitter, input, reader);
		}
	};
}
@Override
public Set getDescendants() {
	return switch (type) {
		case 2 -> {
			Set fragments = ((RequestManagerFragment) object).getDescendantRequestManagerFragments();
			Set set = new HashSet(fragments.size());
			for (RequestManagerFragment fragment : (Set<RequestManagerFragment>) fragments)
				if (fragment.getRequestManager() != null) set.add(fragment.getRequestManager());
			yield set;
		}
		default -> {
			Set fragments = ((SupportRequestManagerFragment) object).getDescendantRequestManagerFragments();
			Set set = new HashSet(fragments.size());
			for (SupportRequestManagerFragment fragment : (Set<SupportRequestManagerFragment>) fragments)
				if (fragment.getRequestManager() != null) set.add(fragment.getRequestManager());
			yield set;
		}
	};
}
@NonNull
@Override
public String getFormattedValue(float currentMillis) {return Utils.formatTime((long) currentMillis);}
@Override
public long skip(final long total) throws IOException {
	if (total < 0) return 0;
	long toSkip = total;
	while (toSkip > 0) {
		long skipped = ((InputStream) object).skip(toSkip);
		// The else belongs to the inner if: when skip made no progress, one byte is read, and end
		// of stream stops the loop while any other byte counts as one skipped.
		if (skipped <= 0) if (((InputStream) object).read() == -1) break;
		else skipped = 1;
		toSkip -= skipped;
	}
	return total - toSkip;
}
@NonNull
@Override
public String toString() {
	// Types 2 and 3 append the wrapped fragment; every other type uses Object's default text.
	return switch (type) {
		case 2 -> super.toString() + "{fragment=" + (RequestManagerFragment) object + "}";
		case 3 -> super.toString() + "{fragment=" + (SupportRequestManagerFragment) object + "}";
		default -> super.toString();
	};
}
}
