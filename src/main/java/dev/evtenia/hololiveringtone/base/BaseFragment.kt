/*
 * Lets a fragment supply its view through a view binding: onCreateView calls the subclass's
 * onInflateView and returns the binding's root as the fragment's view.
 */
package dev.evtenia.hololiveringtone.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view comes from the binding that onInflateView returns.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    /**
     * Set only in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VB

    abstract fun onInflateView(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = onInflateView(inflater, container)
        return binding.root
    }
}
