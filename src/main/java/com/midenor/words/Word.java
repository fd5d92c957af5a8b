/*
 * Keeps the media attached to a word (images, audio clips and videos) in three pairs of parallel
 * lists. Each pair matches a resource name with a ResourceInfo entry that holds the loaded
 * resource and its source path. Every getter and setter first turns its target into a name, either
 * from the icon record or from a per-index name lookup for sentences and memorize methods. It then
 * works on the entry at the same position in the matching content list. Setters that find the name
 * already listed release the old resource before storing the new one; otherwise they append a new
 * name and entry together. Dispose releases everything and sets the content lists to null, after
 * which lookups find nothing.
 */
package com.midenor.words;

import com.midenor.IDisposable;
import com.midenor.media.IAudio;
import com.midenor.media.IImage;
import com.midenor.media.IVideo;
import com.midenor.media.PlayStateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon record and sentence list read below are fields taken from WordInfo; this class adds the
 * loaded media kept under their names.
 */
public class Word extends WordInfo implements IWordResource, IDisposable
{
    /**
     * Releases every loaded resource: for each non-null entry with a non-null resource it calls
     * Dispose and clears the reference, then drops the whole content list. The name lists are left
     * as they are, but with the content lists null the getters return their not-found value
     * instead of a resource.
     */
    @Override
    public void Dispose()
    {
        if (_picContent != null)
        {
            for (int i = 0; i < _picContent.size(); i++)
                if (_picContent.get(i) != null)
                {
                    if (_picContent.get(i).Res != null)
                    {
                        _picContent.get(i).Res.Dispose();
                        _picContent.get(i).Res = null;
                    }
                }
            // The list is set to null only after every image in it has been disposed, so no
            // released image stays reachable through this object.
            _picContent = null;
        }
        if (_audContent != null)
        {
            for (int i = 0; i < _audContent.size(); i++)
            {
                if (_audContent.get(i) != null)
                {
                    if (_audContent.get(i).Res != null)
                    {
                        // Audio is stopped before it is disposed whatever its play state, whereas
                        // a video below is stopped only when it is not already stopped.
                        _audContent.get(i).Res.Stop();
                        _audContent.get(i).Res.Dispose();
                        _audContent.get(i).Res = null;
                    }
                }
            }
            _audContent = null;
        }
        if (_vidContent != null)
        {
            for (int i = 0; i < _vidContent.size(); i++)
            {
                if (_vidContent.get(i) != null)
                {
                    if (_vidContent.get(i).Res != null)
                    {
                        // Checking the play state first skips Stop on a video that is already
                        // stopped; Dispose still runs either way.
                        if (_vidContent.get(i).Res.GetPlayState() != PlayStateEnum.Stop)
                        {
                            _vidContent.get(i).Res.Stop();
                        }
                        _vidContent.get(i).Res.Dispose();
                        _vidContent.get(i).Res = null;
                    }
                }
            }
            _vidContent = null;
        }
    }

    /**
     * Returns the loaded thumbnail of the icon by finding the icon's thumbnail name in the image
     * names and taking the resource at the first matching position whose entry is not null. For
     * example, with image names ["a", "b"] and a thumbnail name of "b", position 1 matches and
     * that entry's resource is returned. Returns null when the icon record or its thumbnail name
     * is missing or empty, when Dispose has run, or when no name matches.
     */
    @Override
    public IImage GetIcon()
    {
        if (_iconPicture != null && _iconPicture.PicThumbName != null && !_iconPicture.PicThumbName.isEmpty() && _picName != null && _picContent != null)
            for (int i = 0; i < _picName.size(); i++) {
                if (_picName.get(i).equals(_iconPicture.PicThumbName)) {
                    if (_picContent.get(i) != null) {
                        return _picContent.get(i).Res;
                    }
                }
            }

        return null;
    }

    /**
     * Stores image as the icon thumbnail under the icon's thumbnail name. If the name is already
     * listed, the old image at that position is disposed and replaced. Otherwise the name and a
     * new entry, with an empty string in the source-path position, are appended together. Without
     * a non-empty thumbnail name nothing changes, and this is returned either way so calls can be
     * chained.
     */
    @Override
    public IWordInfo SetIcon(IImage image)
    {
        if (_iconPicture != null && _iconPicture.PicThumbName != null && !_iconPicture.PicThumbName.isEmpty())
        {
            // Because contains succeeded, the search below stops on a real position, so i ends
            // below the list size.
            if(_picName.contains(_iconPicture.PicThumbName))
            {
                int i;
                for (i = 0; i < _picName.size();i++)
                {
                    if(_picName.get(i).equals(_iconPicture.PicThumbName))
                    {
                        break;
                    }
                }
                if(i < _picName.size())
                {
                    if(_picContent.get(i) != null && _picContent.get(i).Res != null)
                    {
                        _picContent.get(i).Res.Dispose();
                        _picContent.get(i).Res = null;
                    }
                }
                
                // The new image is written only when a content entry exists at position i and is
                // not null.
                if(i < _picContent.size() && i >= 0)
                {    
                    if(_picContent.get(i) != null)
                    {
                        _picContent.get(i).Res = image;
                    }
                }
            }
            else
            {
                // Name and entry are appended in the same step so position i in both lists keeps
                // naming the same resource.
                _picName.add(_iconPicture.PicThumbName);
                _picContent.add(new ResourceInfo<IImage>(new String(), image));
            }
        }
        return this;
    }

    /**
     * Same lookup as GetIcon but by the icon's full picture name instead of its thumbnail name, so
     * icon picture and thumbnail are separate entries when their names differ.
     */
    @Override
    public IImage GetIconPicture()
    {	
    	// Any exception during the lookup is caught and not rethrown, so a failure, such as
    	// reaching a content list that Dispose has set to null, comes back as null.
    	try{
    		if (_iconPicture != null && _iconPicture.PicName != null && !_iconPicture.PicName.isEmpty() && _picName != null) {
    			for (int i = 0; i < _picName.size(); i++) {
    				if (_picName.get(i).equals(_iconPicture.PicName)) {
    					if (_picContent.get(i) != null) {
                        	return _picContent.get(i).Res;
                    	}
                	}
            	}
    		}
        }catch(Exception e){
        	e.toString();
        }

        return null;
    }

    /**
     * Works like SetIcon but is keyed by the full picture name. Once the first matching position
     * is handled the method returns at once, so later duplicates are untouched. A null entry at
     * that position leaves the image unstored.
     */
    @Override
    public IWordInfo SetIconPicture(IImage image)
    {
        if(_iconPicture != null && _iconPicture.PicName != null && !_iconPicture.PicName.isEmpty())
        {
            if(_picName.contains(_iconPicture.PicName))
            {
                for (int i = 0; i < _picName.size(); i++)
                {
                    if(_picName.get(i).equals(_iconPicture.PicName))
                    {
                        if(_picContent.get(i) != null)
                        {
                            if(_picContent.get(i).Res != null)
                            {   
                                _picContent.get(i).Res.Dispose();
                                _picContent.get(i).Res = null;
                            }
                            _picContent.get(i).Res = image;
                        }
                        return this;
                    }
                }
                    
            }
            else
            {
                _picName.add(_iconPicture.PicName);
                _picContent.add(new ResourceInfo<IImage>(new String(), image));
            }
        }
        return this;
    }

    /**
     * Returns the source path stored for the icon's full picture, found by the same name match.
     * Unlike the other source-path getters, a miss returns an empty string rather than null.
     */
    @Override
    public String GetIconSourcePath()
    {
        if (_iconPicture != null && _iconPicture.PicName !=null && !_iconPicture.PicName.isEmpty() && _picName != null && _picContent != null)
            for (int i = 0; i < _picContent.size(); i++) {
                if (_picName.get(i).equals(_iconPicture.PicName)) {
                    if (_picContent.get(i) != null) {
                        return _picContent.get(i).ResSourcePath;
                    }
                }
            }

        return new String();
    }

    /**
     * Records where the icon picture comes from without loading it. An unlisted name gets a new
     * entry with this path and no resource yet. A listed name has only its path replaced, leaving
     * any loaded image in place.
     */
    @Override
    public IWordInfo SetIconSourcePath(String sourcePath) {
        if (_iconPicture != null && _iconPicture.PicName != null && !_iconPicture.PicName.isEmpty()) {
            // indexOf gives the first matching position or -1, and -1 sends control to the append
            // branch.
            int i = _picName.indexOf(_iconPicture.PicName);
            if (i < 0 || i >= _picName.size()) {
                _picName.add(_iconPicture.PicName);
                _picContent.add(new ResourceInfo<IImage>(sourcePath, null));
            } else {

                if (_picContent.get(i) != null) {
                    _picContent.get(i).ResSourcePath = sourcePath;
                }
            }
        }
        return this;
    }

    /**
     * Maps a sentence index to that sentence's AudioName and returns the first loaded clip stored
     * under that name. For example, index 2 of a three-sentence word reads the third sentence's
     * name, while an index of 3 or a negative one returns null at once. Entries whose resource is
     * null are passed over, so the search can go on to a later entry with the same name.
     */
    @Override
    public IAudio GetOricalSentenceAudio(int index)
    {
        if(index >= 0 && index < _oricalSentence.size())
        {
            String name = _oricalSentence.get(index).AudioName;
            if(_audContent != null)
            {
                for(int i = 0; i < _audContent.size();i++)
                {
                    if(_audName.get(i).equals(name))
                    {
                        if(_audContent.get(i) != null)
                        {
                            if(_audContent.get(i).Res != null)
                            {
                             return _audContent.get(i).Res;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the clip for a sentence's audio name. An existing clip is stopped and disposed
     * first so it does not keep playing, then the new one is stored at the same position. An
     * unlisted name is appended together with a new entry, and a sentence whose audio name is null
     * or empty is ignored.
     */
    @Override
    public IWordInfo SetOricalSentenceAudio(int index, IAudio audio)
    {
        if(index >= 0 && index < GetOricalSentenceSum())
        {
            String name = GetOricalSentenceAudioName(index);
            if(name != null && !name.isEmpty())
            {
                int i = 0;
                if(_audName.contains(name))
                {
                    for(;i < _audContent.size(); i++)
                    {
                        if(_audName.get(i).equals(name))
                        {
                            if(_audContent.get(i) != null)
                            {   
                                if(_audContent.get(i).Res != null)
                                {
                                    _audContent.get(i).Res.Stop();
                                    _audContent.get(i).Res.Dispose();
                                }
                            }
                            break;
                        }
                    }
                    // no matching entry found
                    if(i == _audContent.size())
                    {
                        i = -1;
                    }
                    if(i != -1)
                    {
                        _audContent.get(i).Res = audio;
                    }
                }
                else
                {
                    _audName.add(name);
                    _audContent.add(new ResourceInfo<IAudio>(new String(), audio));
                }
            }
        }
        return this;
    }

    /**
     * Records the source path for a sentence's audio name. A new name is added with an entry that
     * has the path and no clip. For a known name only the path changes and any loaded clip stays.
     */
    @Override
    public IWordInfo SetOricalSentenceAudioSourcePath(int index, String sourcePath)
    {
        if(index >= 0 && index < GetOricalSentenceSum())
        {
            String name = GetOricalSentenceAudioName(index);
            if(name != null && !name.isEmpty())
            {
                int i = _audName.indexOf(name);
                if(i < 0)
                {
                    _audName.add(name);
                    _audContent.add(new ResourceInfo<IAudio>(sourcePath, null));
                }
                else
                {
                    _audContent.get(i).ResSourcePath = sourcePath;
                }
            }
        }
        return this;
    }

    /**
     * Source-path counterpart of GetOricalSentenceAudio; returns null for an out-of-range index or
     * an unmatched name.
     */
    @Override
    public String GetOricalSentenceAudioSourcePath(int index)
    {
        if(index >= 0 && index < _oricalSentence.size())
        {
            String name = _oricalSentence.get(index).AudioName;
            if(_audContent != null)
            {
                for(int i = 0; i < _audContent.size();i++)
                {
                    if(_audName.get(i).equals(name))
                    {
                        if(_audContent.get(i) != null)
                        {
                            return _audContent.get(i).ResSourcePath;
                        }
                    }
                }
            }
        }
        return null;
     }
    
    /**
     * Looks up the picture of the memorize method at index by the name
     * GetMemorizeMetholdPictureName gives for it, and returns the first matching non-null entry's
     * image. Returns null when index is outside 0 to GetMemorizeMetholdSum() - 1 or nothing
     * matches.
     */
    @Override
    public IImage GetMemorizeMetholdPicture(int index)
    {
        String name = new String();
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            name = GetMemorizeMetholdPictureName(index);
            if(_picContent != null)
            {
                for(int i = 0; i < _picContent.size(); i++)
                {
                    if(_picName.get(i).equals(name))
                    {
                        if(_picContent.get(i) != null)
                        {
                            return _picContent.get(i).Res;
                        }
                    }
                }
            }
        }
        return null;
     }
    
    /**
     * Same replace-or-append rule as the other setters: a listed name has its old image disposed
     * and cleared before the new one is stored, and an unlisted name is appended with a new entry.
     * A null or empty picture name leaves the lists unchanged.
     */
    @Override
    public IWordInfo SetMemorizeMetholdPicture(int index, IImage image)
    {
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            String name = GetMemorizeMetholdPictureName(index);
            if(name != null && !name.isEmpty())
            {
                int i = 0;
                if(_picName.contains(name))
                {
                    for(;i < _picContent.size(); i++)
                    {
                        if(_picName.get(i).equals(name))
                        {
                            if(_picContent.get(i) != null)
                            {
                                if(_picContent.get(i).Res != null)
                                {
                                    _picContent.get(i).Res.Dispose();
                                    _picContent.get(i).Res = null;
                                }
                            }
                            break;
                        }
                    }
                    // no matching entry found
                    if(i == _picContent.size())
                    {
                        i = -1;
                    }
                    if(i != -1)
                    {
                        _picContent.get(i).Res = image;
                    }
                }
                else
                {
                    _picName.add(name);
                    _picContent.add(new ResourceInfo<IImage>(new String(), image));
                }
            }
        }
        return this;
    }
    
    /**
     * Returns the source path of the memorize method's picture, or null on a bad index or when no
     * name matches.
     */
    @Override
    public String GetMemorizeMetholdPictureSourcePath(int index)
    {
        String name = new String();
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            name = GetMemorizeMetholdPictureName(index);
            if(_picContent != null)
            {
                for(int i = 0; i < _picContent.size(); i++)
                {
                    if(_picName.get(i).equals(name))
                    {
                        if(_picContent.get(i) != null)
                        {
                            return _picContent.get(i).ResSourcePath;
                        }
                    }
                }
            }
        }
        return null;
     }
    
    /**
     * Stores a source path for the memorize method's picture. With picture names ["m1"] and a name
     * of "m2", it appends "m2" with a path-only entry at position 1. A name of "m1" just
     * overwrites the path at position 0.
     */
    @Override
    public IWordInfo SetMemorizeMetholdPictureSourcePath(int index, String sourcePath)
    {
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            String name = GetMemorizeMetholdPictureName(index);
            if(name != null && !name.isEmpty())
            {
                int i = _picName.indexOf(name);
                if(i < 0)
                {
                    _picName.add(name);
                    _picContent.add(new ResourceInfo<IImage>(sourcePath, null));
                }
                else
                {
                    _picContent.get(i).ResSourcePath = sourcePath;
                }
            }
        }
        return this;
    }
    
    /**
     * Like GetMemorizeMetholdPicture but keyed by the thumbnail name, so a thumbnail and its full
     * picture are held as separate entries in the same image lists when their names differ.
     */
    @Override
    public IImage GetMemorizeMetholdPictureThumbNail(int index)
    {
        String name = new String();
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            name = GetMemorizeMetholdPictureThumbName(index);
            if(_picName != null && _picContent != null)
            {
                for(int i = 0; i < _picName.size(); i++)
                {
                    if(_picName.get(i).equals(name))
                    {
                        if(_picContent.get(i) != null)
                        {
                            return _picContent.get(i).Res;
                        }
                    }
                }
            }
        }
            return null;
        }
    
    /**
     * Replace-or-append setter for the memorize method's thumbnail; any image already stored under
     * that thumbnail name is disposed before the new one takes its place.
     */
    @Override
    public IWordInfo SetMemorizeMetholdPictureThumbNail(int index, IImage image)
    {
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            String name = GetMemorizeMetholdPictureThumbName(index);
            if(name != null && !name.isEmpty())
            {
                int i = 0;
                if(_picName.contains(name))
                {
                    for(;i < _picName.size(); i++)
                    {
                        if(_picName.get(i).equals(name))
                        {
                            if(_picContent.get(i) != null)
                            {
                               if(_picContent.get(i).Res != null)
                               {
                                 _picContent.get(i).Res.Dispose();
                                 _picContent.get(i).Res = null;
                               }
                            }
                            break;
                        }
                    }
                    // After the search, i is the matched position; the bounds test keeps the store
                    // from running if i has reached the end of the list.
                    if(i >= 0 && i < _picContent.size())
                    {
                        _picContent.get(i).Res = image;
                    }
                }
                else
                {
                    _picName.add(name);
                    _picContent.add(new ResourceInfo<IImage>(new String(),image));
                }
            }
        }
        return this;
    }
    
    /**
     * Returns the resource of the first non-null audio entry whose name matches the memorize
     * method's audio name, or null on a bad index or a miss.
     */
    @Override
    public IAudio GetMemorizeMetholdAudio(int index)
    {
        String name = new String();
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            name = GetMemorizeMetholdAudioName(index);
            if(_audContent != null)
            {
                for (int i = 0; i < _audContent.size(); i++)
                {
                    if(_audName.get(i).equals(name))
                    {
                        if(_audContent.get(i) != null)
                        {
                            return _audContent.get(i).Res;
                        }
                    }
                }
            }
        }
        return null;
     }
    
    /**
     * Replaces or appends the memorize method's audio. The old clip is disposed and cleared before
     * the new one is stored but, unlike sentence audio, it is not stopped first.
     */
    @Override
    public IWordInfo SetMemorizeMetholdAudio(int index, IAudio audio)
    {
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            String name = GetMemorizeMetholdAudioName(index);
            if(name != null && !name.isEmpty())
            {
                int i = 0;
                if(_audName.contains(name))
                {
                    for(; i< _audContent.size(); i++)
                    {
                        if(_audName.get(i).equals(name))
                        {
                            if(_audContent.get(i) != null)
                            {
                                if(_audContent.get(i).Res != null)
                                {
                                    _audContent.get(i).Res.Dispose();
                                    _audContent.get(i).Res = null;
                                }
                            }
                            break;
                        }
                    }
                    // no matching entry found
                    if(i == _audContent.size())
                    {
                        i = -1;
                    }
                    if(i != -1)
                    {
                      // update audio resource;
                      _audContent.get(i).Res = audio;
                    }
                }
                else
                {
                    _audName.add(name);
                    _audContent.add(new ResourceInfo<IAudio>(new String(), audio));
                }
            }
        }
        return this;
    }
    
    /**
     * Returns the source path stored for the memorize method's audio name, or null on a bad index
     * or a miss.
     */
    @Override
    public String GetMemorizeMetholdAudioSourcePath(int index)
    {
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            String name = GetMemorizeMetholdAudioName(index);
            if(_audContent != null)
            {
                for (int i = 0; i < _audContent.size(); i++)
                {
                    if(_audName.get(i).equals(name))
                    {
                        if(_audContent.get(i) != null)
                        {
                           return _audContent.get(i).ResSourcePath;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sets the source path for the memorize method's audio name, appending a path-only entry for a
     * new name and otherwise changing just the path.
     */
    @Override
    public IWordInfo SetMemorizeMetholdAudioSourcePath(int index, String sourcePath)
    {
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            String name = GetMemorizeMetholdAudioName(index);
            if(name != null && !name.isEmpty())
            {
                int i = _audName.indexOf(name);
                if(i < 0)
                {
                    _audName.add(name);
                    _audContent.add(new ResourceInfo<IAudio>(sourcePath, null));
                }
                else
                {
                    _audContent.get(i).ResSourcePath = sourcePath;
                }
            }
        }
        return this;
    }

    /**
     * Returns the first non-null video entry's resource under the memorize method's video name, or
     * null on a bad index or a miss.
     */
    @Override
    public IVideo GetMemorizeMetholdVideo(int index)
    {
        String name = new  String();
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            name = GetMemorizeMetholdVideoName(index);
            if(_vidContent != null)
            {
                for (int i = 0; i < _vidContent.size(); i++)
                {
                    if(_vidName.get(i).equals(name))
                    {
                        if(_vidContent.get(i) != null)
                        {
                            return _vidContent.get(i).Res;
                        }
                    }
                }
            }
        }
        return null;
     }
    
    /**
     * Replaces or appends the memorize method's video; an existing video is stopped and disposed
     * before the new one is stored at its position.
     */
    @Override
    public IWordInfo SetMemorizeMetholdVideo(int index, IVideo video)
    {
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            String name = GetMemorizeMetholdVideoName(index);
            if(name != null && !name.isEmpty())
            {
                int i = 0;
                if(_vidName.contains(name))
                {
                    for(;i < _vidContent.size();i++)
                    {
                        if(_vidName.get(i).equals(name))
                        {
                            if(_vidContent.get(i) != null)
                            {
                                if(_vidContent.get(i).Res != null)
                                {
                                    _vidContent.get(i).Res.Stop();
                                    _vidContent.get(i).Res.Dispose();
                                }
                            }
                            break;
                        }
                    }
                    // no matching entry found
                    if(i == _vidContent.size())
                    {
                        i = -1;
                    }
                    if(i != -1)
                    {
                       _vidContent.get(i).Res = video;
                    }
                }
                else
                {
                    _vidName.add(name);
                    _vidContent.add(new ResourceInfo<IVideo>(new String(), video));
                }
            }
        }
        return this;
    }

    /**
     * Returns the source path stored for the memorize method's video name, or null on a bad index
     * or a miss.
     */
    @Override
    public String GetMemorizeMetholdVideoSourcePath(int index)
    {
        String name = new  String();
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            name = GetMemorizeMetholdVideoName(index);
            if(_vidContent != null)
            {
                for (int i = 0; i < _vidContent.size(); i++)
                {
                    if(_vidName.get(i).equals(name))
                    {
                        if(_vidContent.get(i) != null)
                        {
                            return _vidContent.get(i).ResSourcePath;
                        }
                    }
                }
            }
        }
        return null;
     }

    /**
     * Sets the source path for the memorize method's video name; a new name gets a path-only entry
     * and a known name keeps its loaded video.
     */
    @Override
    public IWordInfo SetMemorizeMetholdVideoSourcePath(int index, String sourcePath)
    {
        if(index >= 0 && index < GetMemorizeMetholdSum())
        {
            String name = GetMemorizeMetholdVideoName(index);
            if(name != null && !name.isEmpty())
            {
                int i = _vidName.indexOf(name);
                if(i < 0)
                {
                    _vidName.add(name);
                    _vidContent.add(new ResourceInfo<IVideo>(sourcePath, null));
                }
                else
                {
                    _vidContent.get(i).ResSourcePath = sourcePath;
                }
            }
        }
        return this;
    }
    
    /**
     * Image names; the name at position i belongs to the entry at position i of _picContent, and
     * every append in this class adds to both lists at once.
     */
    private List<String> _picName = new ArrayList<String>();
    /**
     * Images and their source paths, matched to _picName by position. A name is appended only when
     * it is not yet listed, so lookups that produce the same name, such as an icon and a memorize
     * method, share one entry.
     */
    private List<ResourceInfo<IImage>> _picContent = new  ArrayList<ResourceInfo<IImage>>();
    /**
     * Audio names, kept position-for-position with _audContent.
     */
    private List<String> _audName = new  ArrayList<String>();
    /**
     * Audio clips and their source paths, matched to _audName by position; Dispose sets this list
     * to null after stopping and disposing each clip.
     */
    private List<ResourceInfo<IAudio>> _audContent = new  ArrayList<ResourceInfo<IAudio>>();
    /**
     * Video names, kept position-for-position with _vidContent.
     */
    private List<String> _vidName = new  ArrayList<String>();
    /**
     * Videos and their source paths, matched to _vidName by position; a name shared by several
     * lookups maps to this single entry.
     */
    private List<ResourceInfo<IVideo>> _vidContent = new  ArrayList<ResourceInfo<IVideo>>();

}
