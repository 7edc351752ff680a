/*
 * Holds the title, HTML message text and two button labels that MessageDialog shows; an empty
 * right label hides the right button.
 */
package app.ui.web;

public class DialogData {

    public String title;
    public String message;
    public String leftText;
    public String rightText;

    public DialogData(String title, String message, String leftText, String rightText) {
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
    }
}
