/*
 * Binds folder-listing rows and routes taps on them. A folder tap goes to the
 * OnFolderClickListener given at construction. A file tap, when the row allows multi-select, flips
 * that file's selection in the shared FileSelectionManager. A file row is matched against the
 * manager through a DeviceInfo built fresh from its title, path, size and the category that
 * categoryOf guesses from its extension. The element list starts empty and is replaced wholesale
 * by setElements.
 */
package com.cytevel.filetransfer.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.ui.adapter.base.FileListAdapter;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.adapter.data.LayoutElementParcelable;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists a folder's entries: tapping a folder hands it to the listener, tapping a file selects or
 * deselects it in FileSelectionManager.
 */
public class StorageAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {
    private List<LayoutElementParcelable> elements = new ArrayList<>();
    /**
     * Called on every folder tap, so it must not be null.
     */
    private OnFolderClickListener listener;

    public interface OnFolderClickListener {
        void onFolderClick(LayoutElementParcelable folder);
    }

    public StorageAdapter(OnFolderClickListener listener) {
        this.listener = listener;
    }

    public void setElements(List<LayoutElementParcelable> elements) {
        this.elements = elements;
        notifyDataSetChanged();
    }

    @Override
    public FileListAdapter.FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileListAdapter.FileHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tab_file, parent, false));
    }

    @Override
    public void onBindViewHolder(final FileListAdapter.FileHolder holder, int position) {
        final LayoutElementParcelable element = elements.get(position);
        holder.name.setText(element.title);
        holder.icon.setImageResource(element.isDirectory ? R.drawable.ic_tab_folder : R.drawable.ic_tab_file);
        // Folders show only their date; files show the size text, two spaces, then the date.
        holder.size.setText(element.isDirectory ? element.dateText : element.size + "  " + element.dateText);
        // The checkbox shows only for files in multi-select rows.
        holder.checkbox.setVisibility(element.isDirectory || !element.multiSelect ? View.GONE : View.VISIBLE);
        // Folders skip the lookup. A folder's hidden checkbox may keep a state left from a reused
        // row, but that state is never visible.
        if (!element.isDirectory) {
            holder.checkbox.setChecked(FileSelectionManager.getInstance().isSelected(fileOf(element)));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (element.isDirectory) {
                    listener.onFolderClick(element);
                    return;
                }
                // A file row without multi-select ignores taps.
                if (!element.multiSelect) {
                    return;
                }
                // The box takes the state that toggle reports, which keeps it in step with the
                // manager.
                holder.checkbox.setChecked(FileSelectionManager.getInstance().toggle(fileOf(element)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    /**
     * The selectable item of a file row.
     */
    private DeviceInfo fileOf(LayoutElementParcelable element) {
        // A new object is built on every bind and on every tap.
        return new DeviceInfo(element.title, element.path, element.longSize, categoryOf(element.title));
    }

    /**
     * The category of a file from its extension: apk, image, audio, video, anything else a
     * document.
     */
    public static FileType.FileCategory categoryOf(String name) {
        // The extension is the text after the last dot, lowercased with a fixed locale so that
        // neither case nor the device language changes the match. For example, "Photo.JPG" gives
        // "jpg", which MimeTypeMap maps to an image type, so the result is IMAGE.
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        // apk is matched by its extension before any MIME lookup.
        if (extension.equals("apk")) {
            return FileType.FileCategory.APK;
        }
        // The lookup returns null for an extension it does not know. Each test below checks for
        // null, so such names fall through to DOCUMENT.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime != null && mime.startsWith("image/")) {
            return FileType.FileCategory.IMAGE;
        } else if (mime != null && mime.startsWith("audio/")) {
            return FileType.FileCategory.AUDIO;
        } else if (mime != null && mime.startsWith("video/")) {
            return FileType.FileCategory.VIDEO;
        }
        return FileType.FileCategory.DOCUMENT;
    }
}
