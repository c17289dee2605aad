package com.zalravex.cartoonshadow;

/**
 * The screens' titles and labels in English and in Russian.
 */
public class Translate {
    public static final String _LEVEL_ENG_ = "Level";
    public static final String _LEVEL_RUS_ = "Уровень";
    public static final String _LEVELS_ENG_ = "Levels";
    public static final String _LEVELS_RUS_ = "Уровни";
    public static final String _QUIZ_ENG_ = "Shadow Quiz";
    public static final String _QUIZ_RUS_ = "Угадай тень";
    public static final String _QUESTION_ENG_ = "Questions";
    public static final String _QUESTION_RUS_ = "Вопросы";
}
