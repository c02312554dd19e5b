/*
 * Plain holder for one question of a form and its validation settings. It has no Jackson
 * annotations and no no-argument constructor, so it is built in code with the six-argument
 * constructor and changed through setters.
 */
package com.ixsavio.timedata.commons;

public class FormQuestion {

	/**
	 * The constructor does not set this field and it has no accessor, so it stays 0.
	 */
	protected int mId;
	/**
	 * An int, while Form and FormResponse hold form ids as long.
	 */
	protected int mFormId;
	protected String mQuestion;
	/**
	 * These are Boolean wrappers, so either can be null, and unboxing a null into a boolean throws
	 * NullPointerException.
	 */
	protected Boolean mDisallowSameAnswer;
	protected Boolean mIsRequired;
	/**
	 * The pattern and message are kept exactly as given. Nothing here compiles the pattern or
	 * checks an answer against it.
	 */
	protected String mAnswerValidationPattern;
	protected String mAnswerValidationMessage;

	public FormQuestion(int formId, String question,
			Boolean disallowSameAnswer, Boolean isRequired,
			String answerValidationPattern, String answerValidationMessage) {

		mFormId = formId;
		mQuestion = question;
		mDisallowSameAnswer = disallowSameAnswer;
		mIsRequired = isRequired;
		mAnswerValidationPattern = answerValidationPattern;
		mAnswerValidationMessage = answerValidationMessage;

	}

	public int getFormId() {

		return mFormId;

	}

	public void setFormId(int formId) {

		mFormId = formId;

	}

	public String getQuestion() {

		return mQuestion;

	}

	public void setQuestion(String question) {

		mQuestion = question;

	}

	public Boolean getDisallowSameAnswer() {

		return mDisallowSameAnswer;

	}

	public void setDisallowSameAnswer(Boolean disallowSameAnswer) {

		mDisallowSameAnswer = disallowSameAnswer;

	}

	public Boolean getIsRequired() {

		return mIsRequired;

	}

	public void setIsRequired(Boolean isRequired) {

		mIsRequired = isRequired;

	}

	public String getAnswerValidationPattern() {

		return mAnswerValidationPattern;

	}

	public void setAnswerValidationPattern(String answerValidationPattern) {

		mAnswerValidationPattern = answerValidationPattern;

	}

	public String getAnswerValidationMessage() {

		return mAnswerValidationMessage;

	}

	public void setAnswerValidationMessage(String answerValidationMessage) {

		mAnswerValidationMessage = answerValidationMessage;

	}

}
