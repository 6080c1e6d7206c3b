/*
 * Holds one question and its answer as two unchecked strings, so either stays null until it is
 * set.
 */
package fenvodex.com.efexsurabaya.pojo;

/**
 * One question and its answer.
 */
public class FAQS {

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
