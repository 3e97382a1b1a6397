/*
 * Shows one of several fragments in a container and switches between them when a child of a tab
 * view group is clicked. The constructor chooses the first fragment from which reference fields of
 * a RefDataBean are set, then adds or resumes it. For the main_tabs1_rg group, it also highlights
 * the matching tab and registers itself as the click listener. onClick maps the clicked child's
 * position to the same position in the fragment list, then pauses the old fragment and shows the
 * new one. It then notifies an optional listener and recolours every tab. currentTab is the shared
 * state that tracks the visible fragment.
 */
package com.talsarel.school.teacher.operations;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.RefDataBean;

import java.util.List;

public class OperationsTabAdapter implements View.OnClickListener 
{
	 /**
	  * Indexed in step with the tab group's children, and the constructor reads positions 0, 1 and
	  * 2, so at least three entries are needed.
	  */
	 private List<Fragment> fragments;
	 private ViewGroup tabGroup;
	 private FragmentActivity activity;
	 private int containerId;
	 /**
	  * Position in fragments of the visible fragment; getCurrentFragment reads it, so it must be
	  * updated whenever the shown fragment changes.
	  */
	 private int currentTab;
	 
	 private ExtraCheckedChangedListener checkedChangedListener;
     private Fragment currentFragment;
	 public OperationsTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, ViewGroup tabGroup, RefDataBean operationsStatus)
	 { 
		 this.fragments = fragments; 
		 this.tabGroup = tabGroup;
		 this.activity = activity; 
		 this.containerId = containerId; 
		 FragmentManager mFragmentManager = activity.getSupportFragmentManager(); 
		 // This transaction carries only the initial add, committed once below.
		 FragmentTransaction ft = mFragmentManager.beginTransaction(); 

		 // the first tab that has data is shown first
		 if (operationsStatus.getRef_002() != null) {
			 // If ref_002 is set, the first fragment wins whatever the other fields hold.
			 currentFragment = fragments.get(0);
		}else if (operationsStatus.getRef_003() != null) {
			// Example: ref_002 null and ref_003 set gives the second fragment.
			currentFragment = fragments.get(1);
		}else if (operationsStatus.getRef_003() != null && operationsStatus.getRef_004()!=null) {
			currentFragment = fragments.get(1);
		}else if (operationsStatus.getRef_004() == null && operationsStatus.getRef_003() == null && operationsStatus.getRef_002() == null) {
			// When all three fields are null, the second fragment is still chosen.
			currentFragment = fragments.get(1);
		}else{
			// Reached only when ref_002 and ref_003 are null and ref_004 is set.
			currentFragment = fragments.get(2);
		}
		 
		 // Gives 0, 1 or 2, matching the branch taken above.
		 currentTab = fragments.indexOf(currentFragment);

		 // A fragment already attached is resumed directly instead of being added a second time.
		 if (currentFragment.isAdded())
		 {
			 currentFragment.onResume();
		 }
		 else
		 {
			 ft.add(containerId, currentFragment);
		 }
		 ft.commit(); 
       
		 // Tab styling and click registration happen only for this group id; any other group gets
		 // neither.
		 if(R.id.main_tabs1_rg == tabGroup.getId()) 
		 { 
			 // Each tab view is registered as a click target in both branches; only the tab
			 // matching currentFragment is marked selected and coloured green, the rest grey.
			 if(fragments.get(0) == currentFragment) 
			 {
				 tabGroup.findViewById(R.id.rl_a_on).setOnClickListener(this);
				 tabGroup.findViewById(R.id.rl_a_on).setSelected(true);
				 tabGroup.findViewById(R.id.tv_a_on).setSelected(true);
				 ((TextView)tabGroup.findViewById(R.id.tv_a_on)).setTextColor(activity.getResources().getColor(R.color.green_159C5A));
			 } 
			 else 
			 { 
				 tabGroup.findViewById(R.id.rl_a_on).setOnClickListener(this); 
				 tabGroup.findViewById(R.id.rl_a_on).setSelected(false);
				 tabGroup.findViewById(R.id.tv_a_on).setSelected(false);
				 ((TextView)tabGroup.findViewById(R.id.tv_a_on)).setTextColor(activity.getResources().getColor(R.color.text_gray));
			 } 
			 if(fragments.get(1) == currentFragment) 
			 {
				 tabGroup.findViewById(R.id.rl_b_on).setOnClickListener(this);
				 tabGroup.findViewById(R.id.rl_b_on).setSelected(true);
				 tabGroup.findViewById(R.id.tv_b_on).setSelected(true);
				 ((TextView)tabGroup.findViewById(R.id.tv_b_on)).setTextColor(activity.getResources().getColor(R.color.green_159C5A));
			 } 
			 else 
			 { 
				 tabGroup.findViewById(R.id.rl_b_on).setOnClickListener(this);
				 tabGroup.findViewById(R.id.rl_b_on).setSelected(false);
				 tabGroup.findViewById(R.id.tv_b_on).setSelected(false);
				 ((TextView)tabGroup.findViewById(R.id.tv_b_on)).setTextColor(activity.getResources().getColor(R.color.text_gray));
			 }
			 if(fragments.get(2) == currentFragment) 
			 {
				 tabGroup.findViewById(R.id.rl_c_on).setOnClickListener(this);
				 tabGroup.findViewById(R.id.rl_c_on).setSelected(true);
				 tabGroup.findViewById(R.id.tv_c_on).setSelected(true);
				 ((TextView)tabGroup.findViewById(R.id.tv_c_on)).setTextColor(activity.getResources().getColor(R.color.green_159C5A));
			 } 
			 else 
			 { 
				 tabGroup.findViewById(R.id.rl_c_on).setOnClickListener(this);
				 tabGroup.findViewById(R.id.rl_c_on).setSelected(false);
				 tabGroup.findViewById(R.id.tv_c_on).setSelected(false);
				 ((TextView)tabGroup.findViewById(R.id.tv_c_on)).setTextColor(activity.getResources().getColor(R.color.text_gray));
			 } 
	  }
   }

	 /**
	  * Shows the fragment at tab and hides all others, committing one separate transaction per
	  * fragment, then records tab as current.
	  */
	 private void selectTab(int tab)
	 {
		 for(int i = 0; i < fragments.size(); i ++)
		 {
			 Fragment fragment = fragments.get(i);
			 FragmentTransaction ft = newTransaction(tab);
			 if(tab == i)
			 {
				 ft.show(fragment);
			 }
			 else
				 ft.hide(fragment);
			 ft.commit();
		 }
		 this.currentTab = tab;
	 }
	 /**
	  * Each call starts a fresh transaction from the activity's support FragmentManager.
	  */
	 private FragmentTransaction newTransaction(int tab)
	 {
		 return activity.getSupportFragmentManager().beginTransaction();
	 }

	public int getCurrentTab() {
		return currentTab;
	}

	 /**
	  * currentTab is set by the constructor to the fragment it opened, and by selectTab after
	  * each click.
	  */
	 public Fragment getCurrentFragment() { 
		return fragments.get(currentTab); 
	 }

	 public ExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() { 
		return checkedChangedListener; 
	 }

	 public void setOnRgsExtraCheckedChangedListener( ExtraCheckedChangedListener onRgsExtraCheckedChangedListener) 
	{ 
		this.checkedChangedListener = onRgsExtraCheckedChangedListener; 
	 } 
	
	 /**
	  * The default callback does nothing, so callers subclass it and override
	  * OnRgsExtraCheckedChanged to react to a tab change.
	  */
	 static class ExtraCheckedChangedListener 
	 { 
		public void OnRgsExtraCheckedChanged(ViewGroup radioGroup, int checkedId, int index){}
	}

	 @Override 
	 public void onClick(View v) 
	 { 
		 // A child's position in the group is used directly as the fragment index, so the children
		 // must be in the same order as fragments.
		 for(int i = 0; i < tabGroup.getChildCount(); i++) 
		 {
			 if(tabGroup.getChildAt(i).getId() == v.getId()) 
			 { 
				 Fragment fragment = fragments.get(i);
				 FragmentTransaction ft = newTransaction(i); 
				 // currentTab still holds the old tab here because selectTab has not run yet, so
				 // this pauses the fragment being left.
				 getCurrentFragment().onPause(); 
				 if (fragment.isAdded()) 
				 { 
					 fragment.onResume(); // 启动目标tab的onResume()
				 } 
				 else
				 {
					 ft.add(containerId, fragment); 
				 }
				 selectTab(i);
				 ft.commit(); 
				 // The listener is optional and is only called after the switch has been
				 // committed.
				 if (checkedChangedListener != null)
				 {
					 checkedChangedListener.OnRgsExtraCheckedChanged(tabGroup, v.getId(), i);
				 }
				 View _view = tabGroup.getChildAt(i);
				 if (_view instanceof RelativeLayout)
				 {
					 ((RelativeLayout)_view).setSelected(true);
				 }
				 else
				 {
					 if (_view instanceof Button)
					 {
						 ((Button)_view).setSelected(true);
					 }
				 }
				 ((TextView)((RelativeLayout)tabGroup.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.green_159C5A));
			 } 
			 else
			 { 
				 // Every non-clicked child is deselected and greyed, so exactly the clicked tab
				 // ends up highlighted.
				 View _view = tabGroup.getChildAt(i);
				 if (_view instanceof RelativeLayout)
				 {
					 ((RelativeLayout)_view).setSelected(false);
				 }
				 else
				 {
					 if (_view instanceof Button)
					 {
						 ((Button)_view).setSelected(false);
					 }
				 }
				 ((TextView)((RelativeLayout)tabGroup.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.text_gray));
			 }
		  } 
	  } 
}
