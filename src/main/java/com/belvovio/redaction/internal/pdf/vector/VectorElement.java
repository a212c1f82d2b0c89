package com.belvovio.redaction.internal.pdf.vector;

import com.belvovio.redaction.internal.c.a.markdown.Matrix;
import com.belvovio.redaction.internal.c.a.markdown.GraphicsMath;
import com.belvovio.redaction.internal.c.a.markdown.Page;
import com.belvovio.redaction.internal.c.a.markdown.ContentItem;
import com.belvovio.redaction.internal.c.a.markdown.ContentSource;
import com.belvovio.redaction.internal.c.a.markdown.ContentElement;
import com.belvovio.redaction.internal.pdf.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.pdf.internal.ms.System.IDisposable;
import com.belvovio.redaction.internal.pdf.internal.objects.ResourceHandle;

import java.util.List;

/**
 Abstract vector object
 */
public abstract class VectorElement implements IDisposable
{
    /**
     Page for build element
     */
    protected Page resources;
    /**
     Group of item
     */
    protected VectorGroup group;
    /**
     Assigned ContentItems list for element
     */
    protected ArrayList2<ContentItem> childList;
    /**
     Assigned content source
     */
    protected final ContentSource source;
    /**
     Map matrix coordinates
     */
    
    protected Matrix matrix;
    /// <summary>
    /// Идентификатор для управления ресурсами
    /// </summary>
    private ResourceHandle resourceHandle;

    private boolean disposed;

    private ElementParent parent;

    /**
     Constructor.

     @param childList Assigned ContentItems list
     @param group Group of item
     @param source Assigned content source
     @param resources Page info
     */
    VectorElement(ArrayList2<ContentItem> childList, VectorGroup group, ContentSource source, Page resources)
    {
    	
    	// The handle is created only when a source is given; with a null source it stays null.
    	resourceHandle = source == null ? null : GraphicsMath.createHandle(source);
        this.group = group;
        this.childList = childList;
        this.source = source;
        this.resources = resources;
    }

    /**
     Gets page for build element

     @return Page for build
     */
    
    public final Page getResources()
    {
        return resources;
    }

    /**
     Gets matrix's map coordinates

     @return Matrix's map coordinates
     */
    
    public final Matrix getMatrix()
    {
        return matrix;
    }

    /**
     Составляет список атомарных описаний б для элемента векторной графики 
     */
    
    public abstract ContentElement toElement();

    /**
     * Клонирование элемента под новый родительский объект
     * @param parent Новый родительский объект
     * @return Копия элемента
     */
    
    abstract VectorElement cloneFor(ElementParent parent);

    /**
     Родительский объект для элементов
     */
    
    public final ElementParent getParent()
    {
        return parent;
    }

    protected final void setParent(ElementParent value)
    {
        parent = value;
    }

    /// <summary>
    /// Группа элемента для измерения размеров
    /// </summary>
    
    
    final VectorGroup getGroup()
    {
        return group;
    }

    /**
     Gets children list

     @return children list
     */
    
    public final List<ContentItem> getChildren()
    {
        return ArrayList2.toJavaList(getChildList());
    }

    /**
     Gets assigned ContentItems list

     @return Assigned items list
     */
    
    ArrayList2<ContentItem> getChildList()
    {
        return childList;
    }

    /// <summary>
    /// Удаляет все ссылки на внешние од. Проводить следует только после
    /// окончательной ликвидации объекта
    /// Помечает рабочие списки на освобождение
    /// </summary>
    final void releaseLists()
    {
        // Clears the list passed to the constructor in place, so any other holder of that same
        // list sees it emptied, and getChildList returns null afterwards.
        if (childList != null)
        {
            childList.clear();
            childList = null;
        }
        // The group's collections are also cleared in place, which affects every element holding
        // this group, not just this one.
        if (group != null)
        {
            if (group.getContentItems() != null)
            {
                group.getContentItems().clear();
            }
            if (group.getItemsByType() != null)
            {
                group.getItemsByType().clear();
            }
            group = null;
        }
    }

    /**
     Executes application-defined tasks associated with freeing,
     releasing, or resetting unmanaged resources.
     */
    
    @Override
    public final void dispose()
    {
        disposeInternal(true);
    }

    /**
     Executes application-defined tasks associated with freeing,
     releasing, or resetting unmanaged resources.

     @param disposing Indicate if exit from using block and should call dispose
     */
    protected void disposeInternal(boolean disposing) {
        // Repeated calls are no-ops, so dispose may be called more than once.
        if (disposed)
            return;

        // With disposing false nothing is released; only the flag below is set.
        if (disposing) {
            // Освобождаем управляемые объекты
            releaseLists();
            setParent(null);
            this.resources = null;
            this.matrix = null;

            resourceHandle = null;
        }
        // Set even when disposing is false, so a later dispose() will not release the lists or
        // references.
        disposed = true;
    }
}
