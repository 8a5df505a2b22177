/*
 * Shows a list of UserFile entries in a RecyclerView through FilesViewHolder, and passes one click
 * listener to every holder it creates. Assigning files redraws the whole list. removeItem instead
 * deletes a single entry in place and sends fine-grained notifications, so the remaining rows
 * slide up and rebind.
 */
package com.torviren.unfilesprotect.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torviren.unfilesprotect.databinding.FileItemBinding
import com.torviren.unfilesprotect.listener.OnFileClickListener
import com.torviren.unfilesprotect.model.UserFile
import com.torviren.unfilesprotect.view.viewHolder.FilesViewHolder

import java.util.ArrayList

class FilesAdapter(
    private var fileClickListener: OnFileClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var files: List<UserFile> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilesViewHolder(
            binding = FileItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            fileClickListener = fileClickListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder producing only FilesViewHolder.
        val filesViewHolder = holder as FilesViewHolder
        filesViewHolder.bind(files[position])
    }

    override fun getItemCount(): Int {
        return files.size
    }

    fun removeItem(position: Int) {
        (files as MutableList).removeAt(position)
        // The list has already shrunk, so RecyclerView animates the row out. For example, removing
        // index 2 of 6 leaves 5 entries.
        notifyItemRemoved(position)
        // Rebinds from the removed index onward so shifted rows show their new positions.
        // files.size is the new length, 5 in that example.
        notifyItemRangeChanged(position, files.size)
    }
}
