/*
 * Pairs an option's display text with its letter, so the two move together when a list of these is
 * reordered.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * One answer option of a question page: its HTML text and the letter ("a" to "h") it was given
 * in the question, which the page keeps when the options are shuffled.
 */
public class OptionObject {

    /**
     * Unlike the reply classes this one has setters, so a page creates it empty and fills both
     * fields; either stays null until it is set.
     */
    private String OptionText;
    private String OptionAlphabet;

    public String getOptionText() {
        return OptionText;
    }

    public void setOptionText(String optionText) {
        OptionText = optionText;
    }

    public String getOptionAlphabet() {
        return OptionAlphabet;
    }

    public void setOptionAlphabet(String optionAlphabet) {
        OptionAlphabet = optionAlphabet;
    }
}
