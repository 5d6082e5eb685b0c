/*
 * Holds one question: its id, its description and its answer choices. Equality uses only
 * question_id, so two questions with the same id are equal whatever their text, and two with null
 * ids are equal too. hashCode follows the same rule, so instances stay consistent as set members
 * and map keys. toString lists all four fields and renders the choice array with Arrays.toString.
 */
package com.jaltetra.jaxrs.model;

import java.util.Arrays;

@SuppressWarnings("unused")
public class Question {

	private String description;
	private int numberOfChoices;
	private String[] choices;
	private String question_id;

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQuestion_id() {
		return this.question_id;
	}

	public String getDescription() {
		return description;
	}

	public int getNumberOfChoices() {
		return numberOfChoices;
	}

	public String[] getChoices() {
		return choices;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((question_id == null) ? 0 : question_id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Question other = (Question) obj;
		if (question_id == null) {
			if (other.question_id != null)
				return false;
		} else if (!question_id.equals(other.question_id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Question [question_id=" + question_id + ", description=" + description + ", numberOfChoices="
				+ numberOfChoices + ", choices=" + Arrays.toString(choices) + ",   ]";
	}

}
