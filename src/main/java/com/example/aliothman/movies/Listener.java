/*
 * Declares a callback that passes one movie's fields as separate values.
 */
package com.example.aliothman.movies;

public  interface Listener {
    public void click(int id,String title,String releaseD,String posterPath,double voteAverage,String overView);
}
