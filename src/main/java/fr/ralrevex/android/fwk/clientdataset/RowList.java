/*
 * Keeps Row objects in an ArrayList and forwards every call to it. It exposes the Collection
 * contract plus index-based list operations such as get, set, positional add, subList and
 * listIterator, without implementing List. The class adds no state or checks of its own, so
 * ordering, bounds errors and fail-fast iteration are those of ArrayList.
 */
package fr.ralrevex.android.fwk.clientdataset;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class RowList implements Collection<Row>, Serializable
{
	protected final ArrayList<Row> _myArray;

	public RowList()
	{
		_myArray = new ArrayList<>();
	}

	public RowList(int capacity)
	{
		_myArray = new ArrayList<>(capacity);
	}

	/**
	 * Shallow copy: a new backing list that refers to the same Row instances, so a change made to
	 * a row shows through both lists.
	 */
	public RowList(RowList list)
	{
		_myArray = new ArrayList<>(list);
	}

	void ensureCapacity(int minimumCapacity)
	{
		_myArray.ensureCapacity(minimumCapacity);
	}

	public void add(int location, Row object)
	{
		_myArray.add(location, object);
	}

	@Override
	public boolean add(Row object)
	{
		return _myArray.add(object);
	}

	public boolean addAll(int location, Collection<? extends Row> collection)
	{
		return _myArray.addAll(location, collection);
	}

	@Override
	public boolean addAll(Collection<? extends Row> collection)
	{
		return _myArray.addAll(collection);
	}

	@Override
	public void clear()
	{
		_myArray.clear();
	}

	@SuppressWarnings("SuspiciousMethodCalls")
	@Override
	public boolean contains(Object object)
	{
		return _myArray.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection)
	{
		return _myArray.containsAll(collection);
	}

	public Row get(int location)
	{
		return _myArray.get(location);
	}

	public int indexOf(Row object)
	{
		return _myArray.indexOf(object);
	}

	@Override
	public boolean isEmpty()
	{
		return _myArray.isEmpty();
	}

	@NonNull
    @Override
	public Iterator<Row> iterator()
	{
		return _myArray.iterator();
	}

	public int lastIndexOf(Row object)
	{
		return _myArray.lastIndexOf(object);
	}

	public ListIterator<Row> listIterator()
	{
		return _myArray.listIterator();
	}

	public ListIterator<Row> listIterator(int location)
	{
		return _myArray.listIterator(location);
	}

	/**
	 * An int argument selects this index overload; a Row or other object selects remove(Object)
	 * below, which drops the first equal element.
	 */
	public Row remove(int location)
	{
		return _myArray.remove(location);
	}

	@SuppressWarnings("SuspiciousMethodCalls")
	@Override
	public boolean remove(Object object)
	{
		return _myArray.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection)
	{
		return _myArray.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection)
	{
		return _myArray.retainAll(collection);
	}

	public Row set(int location, Row object)
	{
		return _myArray.set(location, object);
	}

	@Override
	public int size()
	{
		return _myArray.size();
	}

	/**
	 * Returns a view backed by _myArray, not a copy, so changes made through it change this list.
	 */
	public List<Row> subList(int start, int end)
	{
		return _myArray.subList(start, end);
	}

	@NonNull
    @Override
	public Object[] toArray()
	{
		return _myArray.toArray();
	}

	@NonNull
    @Override
	public <T> T[] toArray(@NonNull T[] contents)
	{
		return _myArray.toArray(contents);
	}
}
