/*
 * Runs one keyword through five searchers (apps, images, music, videos, documents) in the
 * background and joins their results into one list, which is handed to the callback on the main
 * thread.
 */
package com.cytevel.filetransfer.ui.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cytevel.filetransfer.ui.adapter.data.SearchElement;
import com.cytevel.filetransfer.ui.fragment.SearchFragment;
import com.cytevel.filetransfer.ui.search.AppSearcher;
import com.cytevel.filetransfer.ui.search.DocSearcher;
import com.cytevel.filetransfer.ui.search.ImageSearcher;
import com.cytevel.filetransfer.ui.search.MusicSearcher;
import com.cytevel.filetransfer.ui.search.VideoSearcher;

import java.util.ArrayList;
import java.util.List;

public class SearchTask extends AsyncTask<Void,Void,List<SearchElement>> {

    private SearchFragment fragment;

    private Context context;

    private Callback<List<SearchElement>> callback;

    private String keyword;


    /**
     * The keyword is passed unchanged to every searcher, and the context is what each searcher
     * uses.
     */
    public SearchTask(Context context , SearchFragment fragment, Callback<List<SearchElement>> callback,String keyword) {
        this.fragment = fragment;
        this.context = context;
        this.callback = callback;
        this.keyword = keyword;
    }

    @Override
    protected List<SearchElement> doInBackground(Void... params) {
        return search();
    }

    @Override
    protected void onPostExecute(List<SearchElement> result) {
        deliverResult(result);
    }
    /**
     * Results keep the searcher order: apps, then images, music, videos and documents. No sorting
     * or duplicate removal is done across categories.
     */
    protected List<SearchElement> search(Void... params) {
        // A task cancelled before it starts returns null, and AsyncTask then skips onPostExecute
        // and the callback.
        if (isCancelled()) {
            return null;
        }
        // Starts empty, so a keyword that matches nothing gives an empty list rather than null.
        List<SearchElement> list = new ArrayList<>();
        // app search
        List<SearchElement> apps = AppSearcher.getInstance().search(context,keyword);
        // Each searcher's list is read with size(), so a searcher must return an empty list rather
        // than null when it finds nothing.
        if (apps.size() > 0) {
            list.addAll(apps);
        }

        // image search
        List<SearchElement> images = ImageSearcher.getInstance().search(context,keyword);
        if (images.size() > 0) {
            list.addAll(images);
        }

        // music search
        List<SearchElement> musics = MusicSearcher.getInstance().search(context,keyword);
        if (musics.size() > 0) {
            list.addAll(musics);
        }
        //video search
        List<SearchElement> videos = VideoSearcher.getInstance().search(context,keyword);
        if (videos.size() > 0) {
            list.addAll(videos);
        }

        //doc search
        List<SearchElement> docs = DocSearcher.getInstance().search(context,keyword);
        if (docs.size() > 0) {
            list.addAll(docs);
        }
        return list;
    }

    protected void deliverResult(List<SearchElement> list) {
        super.onPostExecute(list);
        // Delivered on the main thread, so the callback may bind the list to views directly.
        callback.onResult(list);
    }


}
