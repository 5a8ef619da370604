/*
 * Holds one review as an author name and a text, both set by the constructor and read back through
 * getters.
 */
package com.example.aliothman.movies.Model;

/**
 * One review of a movie: its author and its text.
 */
public class Reviews {
    String name;
    String review;

    public Reviews(String name, String review) {
        this.name = name;
        this.review = review;
    }

    public String getName() {
        return name;
    }

    public String getReview() {
        return review;
    }
}
