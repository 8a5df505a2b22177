/*
 * Shows a list of UserFolder entries in a RecyclerView, one UserCategoriesViewHolder row for each
 * entry. The same click listener is handed to every holder, so taps are handled outside the
 * adapter. Assigning a new categories list redraws every row.
 */
package com.torviren.unfilesprotect.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torviren.unfilesprotect.databinding.CategoryFolderItemBinding
import com.torviren.unfilesprotect.listener.OnFileClickListener
import com.torviren.unfilesprotect.model.UserFolder
import com.torviren.unfilesprotect.view.viewHolder.UserCategoriesViewHolder

import java.util.ArrayList

class CategoriesAdapter(
    private var fileClickListener: OnFileClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until a list is assigned.
     */
    var categories: List<UserFolder> = ArrayList()
        set(value) {
            field = value
            // No diffing is done: every visible row is rebound after any assignment, even when
            // only one entry differs.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserCategoriesViewHolder(
            binding = CategoryFolderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            fileClickListener = fileClickListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds UserCategoriesViewHolder.
        val userCategoriesViewHolder = holder as UserCategoriesViewHolder
        userCategoriesViewHolder.bind(categories[position])
    }

    override fun getItemCount(): Int {
        return categories.size
    }

}
