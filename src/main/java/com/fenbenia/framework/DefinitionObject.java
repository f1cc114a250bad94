package com.fenbenia.framework;

/**
 * Base of an object read from one block of a definition file. parse runs the three hooks in
 * order: init, the block's text, then the end of parsing.
 */
public class DefinitionObject {

	public void parse(String strContent) {
		definitionObjectDidInit();
		definitionObjectDidReceiveString(strContent);
		definitionObjectDidFinishParsing();
	}

	void definitionObjectDidInit() {
	}

	void definitionObjectDidReceiveString(String strContent) {
	}

	void definitionObjectDidFinishParsing() {
	}
}
