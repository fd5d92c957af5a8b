/*
 * Builds WordInfo for a word from the application's index and caches the last one built. A new
 * WordInfo is built only when the requested word differs from the cached one, but user data is
 * merged into it on every call.
 */
package com.midenor.modular.AudioModular;

import com.midenor.IDisposable;
import com.midenor.classfactory.IPath;
import com.midenor.classfactory.WordInfoBuildParam;
import com.midenor.main.MideNorApplication;
import com.midenor.modular.AsyncDataLoader.ResUtility;
import com.midenor.words.WordInfo;

public class SingleResourceLoader implements IDisposable
{
    private WordInfo _currentWord=null;
    private MideNorApplication _app = null;

    /**
     * The path argument is not kept.
     */
    public SingleResourceLoader(MideNorApplication app,IPath path)
    {
        _app = app;
    }

    public WordInfo GetData(String word)
    {
       return GetData(word, null);
    }

    public WordInfo GetData(String word,WordInfoBuildParam wordParam)
    {
        // A null or empty word returns null and leaves the cache unchanged.
        if(word == null || word.isEmpty()) return null;
        if(_currentWord != null)
        {
            if(!_currentWord.GetWord().equals(word))
            {
                _currentWord = null;

                _currentWord= WordInfo.BuildFrom(_app.GetOneIndexNode(word));


            }
        }
        else
        {
            _currentWord= WordInfo.BuildFrom(_app.GetOneIndexNode(word));
        }

        _currentWord = ResUtility.SetUserDataToWord(_currentWord,_app);

        return _currentWord;
    }

    @Override
    public void Dispose() {

    }
}
