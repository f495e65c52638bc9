/*
 * Hosts the Facebook page of the discover screen in a WebView and ties the page's lifecycle to
 * FacebookDiscoverFragment. A page start records the URL and starts the fragment's timer, and a
 * finish or load error stops it. When the app feature flag is on, each finished page gets a script
 * that adds download buttons beside videos. A tapped button sends its video source and id to a
 * JavaScript interface named Youtube. Every link the page follows is loaded back into the same
 * WebView, and cleanPending is raised on the fragment.
 */
package cn.mellelio.ui.discover;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bralaro.core.log.Logger;
import cn.mellelio.util.AppConfig;

/**
 * Keeps no state of its own and reads and writes fields of the fragment it was built with.
 */
class DiscoverFacebookWebClient extends WebViewClient {
    /**
     * Gives access to the fragment's webView, pageUrl and cleanPending fields and to its timer
     * methods.
     */
    final FacebookDiscoverFragment facebookFragment;

    DiscoverFacebookWebClient(FacebookDiscoverFragment facebookdiscoverfragment)
    {
        super();
        facebookFragment = facebookdiscoverfragment;
    }

    @Override
    public void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        // The script goes into the fragment's webView field, not the webview argument. It scans
        // all div and a elements at once and then every 3000 ms for a data-store attribute whose
        // JSON has a videoID. A parent that already holds a facebookDownloadVideo_demo element is
        // skipped, so the repeated scans add only one button per video. Anchors take their source
        // from the href text after "src=", unescaped, and divs take json.src. A click sends {src,
        // id} as JSON to window.Youtube.facebookDownloadVideo, or only logs when that interface is
        // absent.
        if (AppConfig.isFeatureEnabled())
        {
            // Injects a script that adds download buttons to the videos on the page
            facebookFragment.webView.loadUrl("javascript:var mrgVide={startLoop:null,loop:true,clean:function(){console.log(\"margHide clean:\"+this.loop);clearInterval(this.loop)},init:function(){this.getTargetEl();console.log(\"yyyyyyyyyyyyyyyyyyyyyyyyyy this.loop =\");clearInterval(this.loop);var _this=this;this.loop=setInterval(function(){console.log(\"loop\");_this.getTargetEl()},3000)},judge:function(node){var fClass=node.getElementsByClassName(\"facebookDownloadVideo_demo\");if(fClass.length<=0){return true}return false},getUrl:function(dom){var _this=this;if(dom){var elVideo=dom;for(var j=0;j<elVideo.length;j++){var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);if(json.videoID){var parentD=elVideo[j].parentNode;var str=\"json:\"+json.videoID;if(parentD.className==\"_2--2\"){parentD=parentD.parentNode}if(this.judge(parentD)){var bntP=this.buttonP(\"div\");var elDiv=this.createDom(\"div\",\"download\");bntP.appendChild(elDiv);var href=elVideo[j].getAttribute(\"href\");elDiv.setAttribute(\"dataSrc\",json.src);elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(bntP);this.elAddEvent(elDiv)}}}}}return null},download:function(sendMessage){var Message=JSON.stringify(sendMessage);console.log(\"sendMessage:\",sendMessage);if(window.Youtube){window.Youtube.facebookDownloadVideo(Message)}else{console.log(\"error can not find youtube\")}},getTargetEl:function(){var aDiv=document.getElementsByTagName(\"div\");this.getUrl(aDiv);this.finAgroup();return},GroupVideo:function(){var fClass=document.getElementsByClassName(\"_-_a _5t8z _kw0\");for(var i=0;i<fClass.length;i++){this.findA(fClass[i])}},elAddEvent:function(elDiv){_this=this;elDiv.onclick=function(e){target=e.target;var message={src:target.getAttribute(\"dataSrc\"),id:target.getAttribute(\"videoId\")};_this.download(message)}},finAgroup:function(){var elVideo=document.getElementsByTagName(\"a\");console.log(\"elVideo.length:\",elVideo.length);if(elVideo){for(var j=0;j<elVideo.length;j++){var currentDom=elVideo[j];console.log(\"1111111111111111111111111\");var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);console.log(\"222222222222222222222222\");if(json.videoID){console.log(\"3333333333333333333333\");var parentD=currentDom.parentNode;var str=\"json:\"+json.videoID;if(this.judge(parentD)){console.log(\"44444444444444444444\");var elDiv=this.createDom(\"div\",\"download\");var href=currentDom.getAttribute(\"href\");var hrefUrl=href.substr(href.indexOf(\"src=\")+4);elDiv.style.bottom=\"0\";elDiv.style.right=\"2px\";elDiv.style.opacity=\"0.8\";elDiv.setAttribute(\"dataSrc\",unescape(hrefUrl));elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(elDiv);this.elAddEvent(elDiv)}}}}}},findA:function(groupNode){var elVideo=groupNode.getElementsByTagName(\"a\");var _this=this;if(elVideo){for(var j=0;j<elVideo.length;j++){var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);if(json.videoID){var parentD=groupNode.parentNode;var str=\"json:\"+json.videoID;if(this.judge(parentD)){var bntP=this.buttonP(\"div\");var elDiv=this.createDom(\"div\",\"download\");bntP.appendChild(elDiv);var href=elVideo[j].getAttribute(\"href\");var hrefUrl=href.substr(href.indexOf(\"src=\")+4);elDiv.setAttribute(\"dataSrc\",unescape(hrefUrl));elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(bntP);this.elAddEvent(elDiv)}}}}}return null},buttonP:function(flag,inner){var el=document.createElement(flag);el.style.position=\"relative\";el.style.zIndex=20000;el.style.width=\"100%\";el.style.marginTop=\"2px\";el.style.borderRadius=\"5px\";el.style.textAlign=\"center\";el.style.lineHeight=\"30px\";if(inner){el.innerHTML=inner}el.style.height=\"30px\";return el},createDom:function(flag,inner){var el=document.createElement(flag);el.style.position=\"absolute\";el.style.zIndex=20000;el.style.background=\"#01a1ff\";el.style.width=\"80px\";el.style.right=\"2px\";el.style.borderRadius=\"5px\";el.style.textAlign=\"center\";el.style.lineHeight=\"30px\";el.style.color=\"#fff\";if(inner){el.innerHTML=inner}el.style.height=\"30px\";return el}};mrgVide.init();");
        }
        // Stops the timer after the flag check and the script injection, whether the feature is on
        // or off.
        facebookFragment.stopTimer();
        Logger.debug("DiscoverFacebookFragment", (new StringBuilder("onPageFinished---url=")).append(url).toString());
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        super.onPageStarted(webview, url, bitmap);
        // Stores the URL at the start of the load, so pageUrl already holds the new page while it
        // is still loading.
        facebookFragment.pageUrl = url;
        // Starts the timer that onPageFinished and onReceivedError stop.
        facebookFragment.startTimer();
        Logger.debug("DiscoverFacebookFragment", (new StringBuilder("onPageStarted---url=")).append(url).toString());
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {

        // Uses the deprecated four-argument callback, which the platform reports for main-frame
        // errors.
        super.onReceivedError(webview, errorCode, description, failingUrl);
        // Stops the timer on a failed load so that it does not keep running after the error.
        facebookFragment.stopTimer();
        Logger.info("DiscoverFacebookFragment", (new StringBuilder("onReceivedError---11------description=")).append(description).append("--errorCode=").append(errorCode).toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        Logger.debug("DiscoverFacebookFragment", (new StringBuilder("shouldOverrideUrlLoading---url=")).append(url).toString());
        // Raises the flag before the new load starts, for each link the page follows.
        facebookFragment.cleanPending = true;
        webview.loadUrl(url);
        // Returning true tells the WebView the load is handled here, because the line above
        // already started it in this same WebView.
        return true;
    }
}
