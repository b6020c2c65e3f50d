/*
 * Reports on a single post and lets users answer it. getReportContent keeps the last parameter
 * value that is a Post, fills it through PostChronologicReport.FillPostPresentation and renders it
 * with BuildAPost, including a reply button. Callback hands reply clicks to CreateNewPost. Two
 * static helpers build a depth-first list: getAllPostsHierarchicOrder takes the posts on an
 * element's thread link and, in date order, lets getAllPostsHierarchicRecurrence append their
 * answers recursively at increasing levels.
 */
package com.pribenia.modeling.analysis.reports.teamcollaboration;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PostHierarchicReport implements AnalysisReportWithContext, AnalysisCallback {

    @Override
    public ReportContent getReportContent(MegaRoot mgroot, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object inputObject) {

		ReportContent rc = new ReportContent("");
		MegaObject mgobjElement = null;
		
		// keep the last parameter value that is a post
		for (AnalysisParameter ap : parameters.get("74F27932522D422F")) {
		    for (Iterator it = ap.getValues().iterator(); it.hasNext();) {
		    	MegaObject mgotmp = (MegaObject) it.next();
		    	// Values that are not posts are skipped, so a parameter holding no post yields
		    	// empty content.
		    	if (mgotmp.getType(PostChronologicReport.strMCPost).exists())
					{
		    		mgobjElement =  mgotmp;
					}
				}
		}
		
	
		if (mgobjElement != null) {
		    PostChronologicReport.Post post = new PostChronologicReport.Post(mgobjElement);
			
		    List<PostChronologicReport.Post> lstPost = new ArrayList<PostChronologicReport.Post>();
		    PostChronologicReport.FillPostPresentation(mgroot, analysis.getMegaContext(), post);
		    lstPost.add(post);
 
		    View vAllPosts = PostChronologicReport.BuildAPost(lstPost, rc, true, false);
			rc.addView(vAllPosts); 		

		}
		 
	    return rc;
    }
	
    @Override
    public String Callback(MegaRoot _mgroot, String _sText, MegaCollection _mgcoSelection, MegaCollection _mgcoObjects, Object _callbackObject) {
		
	return PostChronologicReport.CreateNewPost(_mgroot, _sText, _mgcoSelection, _mgcoObjects, _callbackObject);
	    }

    /**
     * Adds the answers of _post in pre-order: each answer, at level _nLevel, is followed by all of
     * its own answers at deeper levels before its next sibling. _pnLevels is a one-element array
     * used as an out value holding the highest level added. For example, answers B then C, with D
     * answering B, give B(n), D(n+1), C(n).
     */
    static void getAllPostsHierarchicRecurrence (MegaRoot _mgroot, PostChronologicReport.Post _post, List<PostChronologicReport.Post> _lstPost , int _nLevel, int[] _pnLevels)
    {
		List<PostChronologicReport.Post> lstAnswers = new ArrayList<PostChronologicReport.Post>();
		
		MegaCollection objAllPostsCollection = _post.getPost().getCollection(PostChronologicReport.strMAEAnswer);	
		
		for (Iterator it = objAllPostsCollection.iterator(); it.hasNext();) {
		    MegaObject objPost = (MegaObject) it.next();
		    PostChronologicReport.Post answerPost = new PostChronologicReport.Post(objPost);
		    answerPost.setLevel(_nLevel);
		    lstAnswers.add(answerPost);
		    }
		
		// Siblings are ordered by the creation date read from each Post.
		PostChronologicReport.sortListInChronologicOrder(lstAnswers);
		
		for (int nPostNumber = 0; nPostNumber < lstAnswers.size(); nPostNumber++) {
	    _lstPost.add(lstAnswers.get(nPostNumber));
	    if (_nLevel > _pnLevels[0]) _pnLevels[0] = _nLevel;
	    getAllPostsHierarchicRecurrence (_mgroot, lstAnswers.get(nPostNumber), _lstPost, (_nLevel + 1), _pnLevels);
		}
    }
    /**
     * Starts the walk from an element: its thread posts form the top level _nLevel, sorted by
     * date, and each is followed by its answers from level _nLevel+1 onward. Adding these
     * top-level posts does not update _pnLevels.
     */
    static void getAllPostsHierarchicOrder (MegaRoot _mgroot, MegaObject megaobjPostOrigin , List<PostChronologicReport.Post> _lstPost, int _nLevel, int[] _pnLevels)
    {
		PostChronologicReport.Post threadPost;
		List<PostChronologicReport.Post> lstAnswers = new ArrayList<PostChronologicReport.Post>(); 
	MegaCollection objThreadOfPost = megaobjPostOrigin.getCollection(PostChronologicReport.strMAEThreadOfPosts);	

	for (Iterator it = objThreadOfPost.iterator(); it.hasNext();) {
	    MegaObject objPost = (MegaObject) it.next();
	    threadPost = new PostChronologicReport.Post(objPost);
	    threadPost.setLevel(_nLevel);
	    lstAnswers.add(threadPost);
	    }
	
	PostChronologicReport.sortListInChronologicOrder(lstAnswers);

	for (int nPostNumber = 0; nPostNumber < lstAnswers.size(); nPostNumber++) {
	    _lstPost.add(lstAnswers.get(nPostNumber));
	    getAllPostsHierarchicRecurrence (_mgroot, lstAnswers.get(nPostNumber), _lstPost, (_nLevel + 1), _pnLevels);

		}
    }
    
}
