package com.gi.adslibrary.data;

/**
 * A publisher id with its share (out of 100) of the draws; sorted by weight, highest first.
 */
public class PublisherWeight implements Comparable<PublisherWeight> {

	private Integer id;
	private int weight;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	@Override
	public int compareTo(PublisherWeight another) {
		// The comparison is reversed to sort highest first: weights 30 and 70 sort as 70, then 30.
		return Integer.valueOf(another.getWeight()).compareTo(weight);
	}
}
