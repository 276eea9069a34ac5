/*
 * Question and answer pair for the help center, kept as two strings with plain accessors.
 */
package com.calrenia.blacklist.entity;

/**
 * 帮助中心的一个问题及其回答
 */
public class HelpCenter extends Base{
	private String question;
	private String answer;
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
