// Stand-ins for the host app's Activity and Fragment bases: plain androidx ones.
package com.torbedor.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

open class ActivityBase : FragmentActivity()

open class FragmentBase : Fragment()
