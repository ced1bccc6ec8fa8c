/*
 * Keeps a set of unique string tags and notifies its observers only when a mutating call actually
 * changes the set. Reads such as getTags and asCSV return the tags sorted, so the text form does
 * not depend on insertion order.
 */
package ru.telbeza.toolkit.gui.tagseteditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class TagSet extends Observable {

	private Set<String> tags = new HashSet<>();

	/**
	 * Observers fire only when the set reports a change, so adding a duplicate or removing an
	 * absent tag is silent. The flag is returned to the caller.
	 */
	private boolean notifyIfChanged(boolean changed) {
		if (changed) {
			notif();
		}
		return changed;
	}

	private void notif() {
		setChanged();
		notifyObservers();
	}

	public TagSet() {
	}

	public TagSet(Collection<String> tags) {
		addAll(tags);
	}

	public TagSet(String... tags) {
		addAll(Arrays.asList(tags));
	}

	public List<String> getTags() {
		List<String> list = new ArrayList<>(tags);
		Collections.sort(list);
		return list;
	}

	/**
	 * For example, tags {b, a} give "a,b".
	 */
	public String asCSV() {
		return StringUtils.join(getTags(), ',');
	}

	/**
	 * split drops empty tokens, so "b,,a" yields tags a and b. Observers can be notified up to
	 * three times: by clear, by addAll, and by the final unconditional call.
	 */
	public void setFromCSV(String csv) {
		clear();
		addAll(Arrays.asList(StringUtils.split(csv, ',')));
		notif();
	}

	public int size() {
		return tags.size();
	}

	public boolean isEmpty() {
		return tags.isEmpty();
	}

	public boolean add(String tag) {
		return notifyIfChanged(tags.add(tag));
	}

	/**
	 * Final because the constructors call it.
	 */
	public final boolean addAll(Collection<? extends String> tags) {
		return notifyIfChanged(this.tags.addAll(tags));
	}

	public boolean remove(String tag) {
		return notifyIfChanged(tags.remove(tag));
	}

	public void clear() {
		if (!isEmpty()) {
			tags.clear();
			notif();
		}
	}

	public boolean removeAll(Collection<?> tags) {
		return notifyIfChanged(this.tags.removeAll(tags));
	}

	public boolean containsAll(Collection<?> c) {
		return tags.containsAll(c);
	}

	public boolean retainAll(Collection<?> c) {
		return notifyIfChanged(tags.retainAll(c));
	}

	public boolean contains(Object o) {
		return tags.contains(o);
	}

	@Override
	public String toString() {
		return "Tags:" + asCSV();
	}

}
