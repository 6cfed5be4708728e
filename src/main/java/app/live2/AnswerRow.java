package app.live2;

/**
 * One comment of a live's replay with its answer: who said what and when, whether it reads as a
 * question, the AI's answer and its status, and whether it is already in the Q&A library.
 */
public final class AnswerRow {
    public final long danmuId;
    public final String time;
    public final String nickname;
    public final String content;
    public final boolean looksLikeQuestion;
    public final String aiAnswer;
    public final String answerStatus;
    public boolean inLibrary;

    public AnswerRow(long danmuId, String time, String nickname, String content, boolean looksLikeQuestion,
            String aiAnswer, String answerStatus, boolean inLibrary) {
        this.danmuId = danmuId;
        this.time = time;
        this.nickname = nickname;
        this.content = content;
        this.looksLikeQuestion = looksLikeQuestion;
        this.aiAnswer = aiAnswer;
        this.answerStatus = answerStatus;
        this.inLibrary = inLibrary;
    }
}
